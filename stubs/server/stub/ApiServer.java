// Stand-in for the SDK's API server (not rebuilt): loopback only, answers from its own data file and the request.
package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApiServer {
    private final HttpServer server;
    private final Properties data = new Properties();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start(int port, String dataFile) throws IOException {
        ApiServer s = new ApiServer(port);
        try (Reader r = Files.newBufferedReader(Path.of(dataFile), UTF_8)) {
            s.data.load(r);
        }
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String body;
        if ("/openapiv2/oauth-userInfoCheck.html".equals(path)) {
            String v = data.getProperty("state." + q.get("state"));
            body = null != v ? json(200, "ok", "{\"bind_phone\":\"" + esc(v) + "\"}")
                    : json(606, "登录状态已失效，请重新登录", "{}");
        } else if ("/openapiv2/conf.html".equals(path)) {
            String func = q.get("func");
            String v = data.getProperty("conf." + func);
            body = null != v ? json(200, "ok", "{\"" + esc(func) + "\":" + v + "}")
                    : json(404, "unknown func", "{}");
        } else {
            body = json(404, "not found", "{}");
        }
        byte[] out = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // Decoded query parameters.
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (null == raw) {
            return m;
        }
        for (String p : raw.split("&")) {
            String[] kv = p.split("=", 2);
            m.put(dec(kv[0]), kv.length > 1 ? dec(kv[1]) : "");
        }
        return m;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    private static String json(int code, String message, String result) {
        return "{\"code\":" + code + ",\"message\":\"" + esc(message) + "\",\"result\":" + result + "}";
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8399;
        String file = args.length > 1 ? args[1] : "stubs/server/api-data.properties";
        ApiServer s = start(port, file);
        System.out.println("API stand-in on http://127.0.0.1:" + s.port());
    }
}
