/*
 * Routes each POST under /jhsd-call/ to a Handler chosen by the call name up to its last dot. The
 * name is the path with slashes turned to dots, or, for directCall/invoke, the first element of
 * the JSON array. The handler runs while holding the lock on the shared State, a Refusal becomes a
 * failed reply, and queued pushes are flushed before the JSON answer is sent. Uploads and file
 * downloads also take that lock when they touch the State.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server: one small program doing the real work with state (State), reached by
 * the app's HTTP calls (wire format at the top of OKHttpTask: POST /jhsd-call/<path> with a JSON array, reply
 * {"success","msg","errCode","target"}, SID cookie session, multipart upload, GET of stored files), by the push
 * channel (MqttBroker) and by the operator interface (/operator/..., Operator). Listens on 127.0.0.1 only.
 * Start (after a build; target/classes holds these classes, the library and seed.json):
 *   java -cp target/classes:<fastjson-1.2.83.jar> stubserver.StubServer [httpPort=8080] [mqttPort=7301]
 */
public class StubServer {

    private final State state;
    private final Operator operator;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final MqttBroker broker;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();

    private StubServer(int httpPort, int mqttPort) throws IOException {
        state = State.load();
        operator = new Operator(state);
        MemLoginHandler login = new MemLoginHandler();
        SiteHandler site = new SiteHandler();
        handlers.put("loginCall", login);
        handlers.put("waymem.memLoginHandler", login);
        handlers.put("waymem.memInfoHandler", new MemInfoHandler());
        handlers.put("waymem.accountHandler", new AccountHandler());
        handlers.put("waymem.memMsgHandler", new MemMsgHandler());
        handlers.put("jhsd.creditHandler", new CreditHandler());
        handlers.put("jhsd.orderHandler", new OrderHandler());
        handlers.put("jhsd.siteHandler", site);
        handlers.put("fileCall", site);
        SaleHandler sale = new SaleHandler();
        handlers.put("waysale.payHandler", sale);
        handlers.put("waysale.cartOrderHandler", sale);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.setExecutor(pool);
        http.createContext("/jhsd-call/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    api(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        http.createContext("/operator/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    operator(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        broker = mqttPort < 0 ? null : new MqttBroker(mqttPort, state, state);
        state.broker = broker;
    }

    /** Starts the server (httpPort 0: a free port; mqttPort 0: a free port, below 0: no broker). */
    public static StubServer start(int httpPort, int mqttPort) {
        try {
            StubServer s = new StubServer(httpPort, mqttPort);
            if (s.broker != null) s.broker.start();
            s.http.start();
            System.out.println("[stubserver] HTTP on 127.0.0.1:" + s.httpPort()
                    + (s.broker != null ? ", MQTT on 127.0.0.1:" + s.broker.port() : ""));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int mqttPort() {
        return broker == null ? -1 : broker.port();
    }

    public Operator operator() {
        return operator;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (broker != null) broker.stop();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 7301);
    }

    // ---- /jhsd-call/

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/jhsd-call/".length());
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("file/")) {
            serveFile(ex, path);
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        byte[] body = read(ex.getRequestBody());
        JSONObject reply;
        State.Session session;
        synchronized (state) {
            session = state.session(cookie(ex));
        }
        ex.getResponseHeaders().add("Set-Cookie", "SID=" + session.sid + "; Path=/");
        if ("fileCall/upload".equals(path)) {
            reply = upload(ex, session, body);
        } else {
            String name;
            JSONArray args;
            try {
                JSONArray a = JSON.parseArray(new String(body, StandardCharsets.UTF_8));
                if ("directCall/invoke".equals(path)) {
                    name = a.getString(0);
                    args = a.getJSONArray(1);
                } else {
                    name = path.replace('/', '.');
                    args = a;
                }
            } catch (RuntimeException e) {
                send(ex, 400, "text/plain", "body must be a JSON array".getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply = invoke(name, session, args);
        }
        state.flushPushes();
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject invoke(String name, State.Session session, JSONArray args) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        Handler h = dot < 0 ? null : handlers.get(name.substring(0, dot));
        Handler.Call c = new Handler.Call(state, session, args);
        JSONObject r;
        synchronized (state) {
            try {
                if (h == null) throw Handler.unknown(name);
                Object target = h.call(name, c);
                r = reply(true, c.msg, null, target);
            } catch (Handler.Refusal e) {
                r = reply(false, e.getMessage(), e.errCode, e.target);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = reply(false, "服务器内部错误", null, null);
            }
        }
        System.out.println("[stubserver] " + name + " " + (r.getBooleanValue("success") ? "ok" : "refused")
                + " " + r.getString("msg"));
        return r;
    }

    static JSONObject reply(boolean success, String msg, String errCode, Object target) {
        JSONObject r = new JSONObject(true);
        r.put("success", success);
        r.put("msg", msg);
        r.put("errCode", errCode);
        r.put("target", target);
        return r;
    }

    private static String cookie(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Cookie");
        if (h == null) return null;
        for (String part : h.split(";")) {
            String p = part.trim();
            if (p.startsWith("SID=")) return p.substring(4);
        }
        return null;
    }

    /** multipart/form-data with a text part "dir" and a file part "file": stored, answered with its fileId. */
    private JSONObject upload(HttpExchange ex, State.Session session, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return reply(false, "上传格式错误", null, null);
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        String dir = null, fileName = null, fileType = null;
        byte[] file = null;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // minus CRLF
            String partName = attr(head, "name");
            if ("dir".equals(partName)) {
                dir = new String(content, StandardCharsets.UTF_8);
            } else if ("file".equals(partName)) {
                file = content;
                fileName = attr(head, "filename");
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) fileType = line.substring(13).trim();
                }
            }
            pos = next;
        }
        synchronized (state) {
            State.Member m = state.sessionMember(session);
            if (m == null) return reply(false, "请先登录", null, null);
            if (file == null || file.length == 0 || fileName == null) return reply(false, "没有收到文件", null, null);
            if (fileType == null || fileType.startsWith("application/octet-stream")) fileType = guessType(fileName);
            State.StoredFile f = state.addFile(m.openId, dir == null ? "apps" : dir, fileName, fileType, file);
            JSONObject t = new JSONObject();
            t.put("fileId", f.fileId);
            t.put("fileName", f.name);
            t.put("filePath", State.filePath(f.fileId));
            System.out.println("[stubserver] upload " + fileName + " (" + file.length + " bytes) -> " + f.fileId);
            return reply(true, "上传成功", null, t);
        }
    }

    private static String attr(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) return null;
        int end = head.indexOf('"', i + key.length());
        return head.substring(i + key.length(), end);
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        State.StoredFile f;
        try {
            String id = path.substring("file/".length());
            if (id.indexOf('/') >= 0) id = id.substring(0, id.indexOf('/'));
            synchronized (state) {
                f = state.files.get(Long.parseLong(id));
            }
        } catch (NumberFormatException e) {
            f = null;
        }
        if (f == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, f.contentType, Files.readAllBytes(f.file.toPath()));
    }

    // ---- /operator/

    private void operator(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/operator/".length());
        JSONObject p = new JSONObject();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JSONObject reply;
        try {
            if (body.startsWith("{")) p.putAll(JSON.parseObject(body));
            reply = reply(true, "操作成功", null, operator.http(name, p));
        } catch (Handler.Refusal e) {
            reply = reply(false, e.getMessage(), null, null);
        } catch (RuntimeException e) {
            reply = reply(false, "参数错误：" + e.getMessage(), null, null);
        }
        System.out.println("[stubserver] operator " + name + " " + reply.getString("msg"));
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    // ---- plumbing

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
