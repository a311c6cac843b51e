package com.dorrirel.library.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request to the server. The wire format (the stand-in server speaks the same):
 * <p>
 * Every URL first goes through OkHttpManager.rewrite: with the system property express.server
 * set, its scheme, host and port are replaced by that server's; the path stays.
 * <ul>
 * <li>Mode 0 (normal), onExecute(path, arg1, arg2, ...): POST baseUrl + path, Content-Type
 * "application/json; charset=utf-8", body = the JSON array [arg1, arg2, ...] written by fastjson
 * (so "directCall/invoke" sends [serviceName, [params...] or null], "loginCall/logout" sends []);
 * beans inside are written with their public fields and getters, null bean fields left out.</li>
 * <li>Mode 2 (upload), onExecute(dir, localPath): POST baseUrl + "fileCall/upload", multipart/form-data
 * with a text part "dir" and a file part "file" (filename = the local file's name,
 * application/octet-stream).</li>
 * <li>Mode 3 (download), onExecute(address, localPath): GET address (absolute, or resolved against
 * baseUrl); the body is written to localPath (parent folders made) with onLoading(done, total)
 * for each block read (total = Content-Length, -1 if not sent), then onSuccess(localPath, localPath).</li>
 * </ul>
 * Reply of modes 0 and 2: HTTP 200 with {"success": bool, "msg": text, "errCode": text or null,
 * "target": value or null}. When T is Abs or a subclass (Abs, AbsT&lt;X&gt;, AbsS) the whole reply
 * is parsed into T and given to onSuccess whatever "success" says. Otherwise success=true gives
 * onSuccess(target parsed into T, possibly null, reply text) and success=false gives
 * onFailure(msg). A network error or a status other than 200 gives onFailure(NET_ERROR); a reply
 * that is not such JSON gives onFailure(PARSE_ERROR).
 * <p>
 * Session: the server sets a cookie (SID); OkHttpManager's cookie jar keeps it in SharedPreferences
 * and sends it with every later request, also after a restart of the app.
 * <p>
 * The request runs on OkHttp's own threads; the callback always runs on the main thread. T is read
 * from the type argument of the callback's anonymous class.
 */
public class OKHttpTask {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final String NET_ERROR = "网络连接失败，请检查网络";
    private static final String PARSE_ERROR = "数据解析失败";

    private final int mode;
    private final String baseUrl;
    private final OKHttpCallBack callBack;
    private final Handler main = new Handler(Looper.getMainLooper());

    public OKHttpTask(Context context, int uploadOrDownload, String baseUrl, OKHttpCallBack callBack) {
        this.mode = uploadOrDownload;
        this.baseUrl = baseUrl;
        this.callBack = callBack;
    }

    public void onExecute(Object... params) {
        Request request;
        if (mode == 2) {
            File file = new File((String) params[1]);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("dir", (String) params[0])
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            request = new Request.Builder().url(OkHttpManager.rewrite(baseUrl + "fileCall/upload")).post(body).build();
        } else if (mode == 3) {
            String url = HttpUrl.get(baseUrl).resolve((String) params[0]).toString();
            request = new Request.Builder().url(OkHttpManager.rewrite(url)).build();
        } else {
            String json = JSON.toJSONString(Arrays.asList(params).subList(1, params.length));
            request = new Request.Builder().url(OkHttpManager.rewrite(baseUrl + params[0]))
                    .post(RequestBody.create(JSON_TYPE, json)).build();
        }
        final String localPath = mode == 3 ? (String) params[1] : null;
        OkHttpManager.getInstance().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(NET_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() != 200) {
                        failure(NET_ERROR);
                    } else if (localPath != null) {
                        save(response.body(), localPath);
                    } else {
                        reply(response.body().string());
                    }
                } catch (IOException e) {
                    failure(NET_ERROR);
                } finally {
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void reply(final String text) {
        Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        final Object result;
        try {
            if (Abs.class.isAssignableFrom(raw)) {
                result = JSON.parseObject(text, type);
            } else {
                // Read the envelope as AbsT<T>, so fastjson parses target straight into T.
                AbsT<?> envelope = JSON.parseObject(text, new ParameterizedTypeImpl(new Type[]{type}, null, AbsT.class));
                if (!envelope.isSuccess()) {
                    failure(envelope.getMsg());
                    return;
                }
                result = envelope.target;
            }
        } catch (RuntimeException e) {
            failure(PARSE_ERROR);
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result, text);
            }
        });
    }

    private void save(ResponseBody body, final String localPath) throws IOException {
        final long total = body.contentLength();
        File file = new File(localPath);
        file.getParentFile().mkdirs();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                final long current = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(current, total);
                    }
                });
            }
        } finally {
            out.close();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(localPath, localPath);
            }
        });
    }

    private void failure(final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(msg);
            }
        });
    }
}
