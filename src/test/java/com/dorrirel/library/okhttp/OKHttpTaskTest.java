/*
 * Runs OKHttpTask end to end against a com.sun HttpServer on 127.0.0.1. Each test sets the reply
 * bytes and then, through call, starts a task with a mode and its parameters. It then checks what
 * the handler recorded about the request and what reached the Rec callback. The handler runs on
 * the server's own thread, so it shares the request and reply fields with the test thread through
 * volatile fields. Meanwhile call keeps idling the Robolectric main looper until a callback has
 * run. The modes used here are 0 for a JSON call, 2 for an upload and 3 for a download.
 */
package com.dorrirel.library.okhttp;

import android.app.Application;
import android.os.Looper;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.FileInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contract A against a tiny server on 127.0.0.1 (express.server points the task's https host at it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OKHttpTaskTest {
    /**
     * The task is built with this base. Only its path part reaches the local server, which records
     * it as the /jhsd-call/... prefix seen in the path asserts.
     */
    private static final String BASE = "https://test.express-api.example/jhsd-call/";

    /**
     * A plain target type, whose public field names match the reply keys name and id.
     */
    public static class Item {
        public String name;
        public long id;
    }

    /** Records the result; like the app's callbacks, its first type argument is T. */
    abstract static class Rec<T> extends OKHttpCallBack<T> {
        /**
         * Set only by onSuccess, so it stays null when the call fails or the target is null.
         */
        T value;
        String failure;
        /**
         * The loop in call polls this flag, and both onSuccess and onFailure set it.
         */
        boolean done;
        /**
         * Each onLoading call appends two entries, current then total, so the last two entries are
         * the final progress.
         */
        final List<Long> loading = new ArrayList<Long>();

        @Override
        public void onSuccess(T result, String s) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(String strMsg) {
            failure = strMsg;
            done = true;
        }

        @Override
        public void onLoading(long current, long total) {
            loading.add(current);
            loading.add(total);
        }
    }

    private HttpServer server;
    /**
     * Written on the test thread and read by the handler on the server thread, hence volatile.
     * JUnit makes a new instance per test, so 200 is back for each test.
     */
    private volatile int status = 200;
    private volatile byte[] reply;
    private volatile String path;
    private volatile String contentType;
    private volatile String cookie;
    /**
     * Only the latest request is kept in these fields, so each assert checks the call just made.
     */
    private volatile byte[] body;

    @Before
    public void setUp() throws IOException {
        // The library is initialised before any task is built.
        App.Ext.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                path = exchange.getRequestURI().getPath();
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                cookie = exchange.getRequestHeaders().getFirst("Cookie");
                body = readAll(exchange.getRequestBody());
                // A cookie is set only on a request that sent none, so the first call receives
                // SID=s1 and a later call shows whether it was sent back.
                if (cookie == null) {
                    exchange.getResponseHeaders().add("Set-Cookie", "SID=s1; Path=/");
                }
                // The length is given up front, so the body is sent with a fixed length. With
                // status at 500, the same bytes come back as an error reply.
                exchange.sendResponseHeaders(status, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        // Built from the port that was actually bound, so each test run targets its own server.
        System.setProperty("express.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // The property is cleared, so nothing later resolves to the stopped server.
        System.clearProperty("express.server");
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * The reply is stored before the task starts because the handler reads it on another thread.
     * The loop waits at most 10 s, idling the main looper so that callbacks posted to it can run,
     * and sleeping 5 ms to give the network thread time. If neither callback runs in time, the
     * assert fails with "no callback".
     */
    private <T> Rec<T> call(int mode, String replyJson, Rec<T> rec, Object... params) {
        reply = replyJson.getBytes(StandardCharsets.UTF_8);
        new OKHttpTask(RuntimeEnvironment.getApplication(), mode, BASE, rec).onExecute(params);
        long end = System.currentTimeMillis() + 10000;
        while (!rec.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no callback", rec.done);
        return rec;
    }

    /**
     * target is inserted as raw JSON text, so ok("null") yields a null target and ok("7") a
     * number.
     */
    private static String ok(String target) {
        return "{\"success\":true,\"msg\":\"成功\",\"errCode\":null,\"target\":" + target + "}";
    }

    @Test
    public void normalCallSendsJsonArrayAndKeepsTheSessionCookie() {
        // The braces create an anonymous subclass, whose generic superclass keeps Abs at run time.
        // Because of erasure, a plain new Rec<Abs>() would carry no type to parse into. The first
        // parameter is appended to BASE as the path, and the rest form the JSON array body traced
        // in the asserts below.
        call(0, ok("null"), new Rec<Abs>() {
        }, "directCall/invoke", "waymem.memInfoHandler.doSetNickName", Arrays.<Object>asList("小王", 3));
        assertEquals("/jhsd-call/directCall/invoke", path);
        assertEquals("application/json; charset=utf-8", contentType);
        assertEquals("[\"waymem.memInfoHandler.doSetNickName\",[\"小王\",3]]", new String(body, StandardCharsets.UTF_8));
        assertNull(cookie);
        // The received cookie is stored as one entry in the okhttp_cookies preferences.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("okhttp_cookies", 0).getAll().size());

        call(0, ok("null"), new Rec<Abs>() {
        }, "loginCall/logout");
        // With only a path given, the body is an empty JSON array.
        assertEquals("[]", new String(body, StandardCharsets.UTF_8));
        assertEquals("SID=s1", cookie);
    }

    @Test
    public void replyParsedIntoEachKindOfType() {
        String items = "[{\"name\":\"a\",\"id\":3}]";
        // When the requested type is the Abs envelope itself, success false still arrives through
        // onSuccess, with msg and errCode readable on it.
        Abs abs = call(0, "{\"success\":false,\"msg\":\"未签收\",\"errCode\":\"1001\"}", new Rec<Abs>() {
        }, "p").value;
        assertFalse(abs.isSuccess());
        assertEquals("未签收", abs.getMsg());
        assertEquals("1001", abs.errCode);

        AbsT<List<Item>> absT = call(0, ok(items), new Rec<AbsT<List<Item>>>() {
        }, "p").value;
        assertTrue(absT.isSuccess());
        assertEquals(3, absT.target.get(0).id);

        // For types other than the envelopes, the value is the unwrapped target. Here that is an
        // object, and below it is a list, a string and an integer.
        assertEquals("a", call(0, ok("{\"name\":\"a\"}"), new Rec<Item>() {
        }, "p").value.name);
        assertEquals("a", call(0, ok(items), new Rec<List<Item>>() {
        }, "p").value.get(0).name);
        assertEquals("/jhsd-call/a.apk", call(0, ok("\"/jhsd-call/a.apk\""), new Rec<String>() {
        }, "p").value);
        assertEquals(Integer.valueOf(7), call(0, ok("7"), new Rec<Integer>() {
        }, "p").value);
        // A null target counts as success with a null value, not as a failure.
        Rec<Item> empty = call(0, ok("null"), new Rec<Item>() {
        }, "p");
        assertNull(empty.value);
        assertNull(empty.failure);
    }

    @Test
    public void failuresReachOnFailure() {
        // When the requested type is not an envelope, success false goes to onFailure with the
        // reply's msg.
        assertEquals("余额不足", call(0, "{\"success\":false,\"msg\":\"余额不足\",\"target\":null}", new Rec<Item>() {
        }, "p").failure);
        // An HTTP 500 with a body that is not JSON reaches onFailure with the fixed network
        // message, and no value is set.
        status = 500;
        Rec<Abs> rec = call(0, "oops", new Rec<Abs>() {
        }, "p");
        assertNull(rec.value);
        assertEquals("网络连接失败，请检查网络", rec.failure);
    }

    @Test
    public void uploadSendsMultipartAndDownloadWritesTheFile() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        OutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // In mode 2, "apps" is sent as the dir form field and the path names the file part. The
        // reply's fileId comes back through the FileInfo target.
        assertEquals(42L, call(2, ok("{\"fileId\":42}"), new Rec<FileInfo>() {
        }, "apps", photo.getPath()).value.fileId);
        assertEquals("/jhsd-call/fileCall/upload", path);
        assertTrue(contentType.startsWith("multipart/form-data"));
        // The body is read as ISO-8859-1, which maps each byte to one char, so the binary file
        // bytes cannot break the text search.
        String sent = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(sent.contains("name=\"dir\"") && sent.contains("apps"));
        assertTrue(sent.contains("name=\"file\"; filename=\"face.jpg\""));

        String local = RuntimeEnvironment.getApplication().getFilesDir() + "/File/1.0.1.apk";
        char[] apk = new char[20000];
        Arrays.fill(apk, 'x');
        // In mode 3, the first parameter is the download path and the second is the local file.
        Rec<String> rec = call(3, new String(apk), new Rec<String>() {
        }, "fileCall/download/9", local);
        assertEquals("/jhsd-call/fileCall/download/9", path);
        // A successful download reports the local path as its value and writes all 20000 bytes to
        // that file.
        assertEquals(local, rec.value);
        assertEquals(new String(apk), new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
        // The final progress pair is current 20000 of total 20000.
        assertEquals(Long.valueOf(20000), rec.loading.get(rec.loading.size() - 2));
        assertEquals(Long.valueOf(20000), rec.loading.get(rec.loading.size() - 1));
    }

    @Test
    public void rewriteKeepsThePath() {
        // An absolute URL has its scheme, host and port replaced by the express.server value,
        // while its path and query are kept.
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/jhsd-call/img/a.png?x=1",
                OkHttpManager.rewrite("http://staging.example/jhsd-call/img/a.png?x=1"));
        // A relative path comes back unchanged.
        assertEquals("img/a.png", OkHttpManager.rewrite("img/a.png"));
    }

    /**
     * Reads the stream to its end in 4 KB chunks, so a body of any size is captured.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
