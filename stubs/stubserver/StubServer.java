// Stand-in for the app's relay server (https://app.orderhub.example) and the Kakao local API (https://dapi.kakao.com),
// which can't be reached here. It listens on a free 127.0.0.1 port and points the app at itself through the system
// property stub.host. Each "METHOD /path" is answered by one Handler in routes; data is kept in memory, one file per
// server: Relay (KgcServer), Members (PaycoIDServer), Membership (PaycoMembershipServer), Orders (KcpServer) and
// KakaoLocal (EtcServer). The images its replies name (/images/...) are drawn by Images.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Answers one request with a JSON body (HTTP 200). */
    public interface Handler {
        String handle(Call call) throws Exception;
    }

    /**
     * One request: method, path, headers (lower-case names) and the query and body parameters together (a JSON array
     * body stands under "array").
     */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final JSONObject params;

        Call(String method, String path, Map<String, String> headers, JSONObject params) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.params = params;
        }
    }

    /** Thrown by a handler to answer at once with this HTTP status and body (and, for a redirect, a Location). */
    public static final class Status extends Exception {
        public final int code;
        public final String body;
        public final String location;

        public Status(int code, String body, String location) {
            super(code + " " + body);
            this.code = code;
            this.body = body;
            this.location = location;
        }
    }

    /** "METHOD /path" to its handler; a "*" in the path stands for one path segment. */
    public final Map<String, Handler> routes = new HashMap<>();
    public final Relay relay = new Relay();
    public final LogServer logs = new LogServer();
    public final SignIn signIn = new SignIn();
    public final Members members = new Members(relay, signIn);
    public final Orders orders = new Orders(relay);
    public final Membership membership = new Membership(relay, members, orders);
    public final KakaoLocal kakaoLocal = new KakaoLocal();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "StubServer");
        thread.setDaemon(true);
        return thread;
    });

    private StubServer() throws IOException {
        relay.register(routes);
        logs.register(routes);
        members.register(routes);
        orders.register(routes);
        membership.register(routes);
        kakaoLocal.register(routes);
        signIn.register(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
    }

    /** Starts a server on a free 127.0.0.1 port and sets the system property stub.host to it. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        stub.server.start();
        System.setProperty("stub.host", stub.host());
        return stub;
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (host().equals(System.getProperty("stub.host"))) {
            System.clearProperty("stub.host");
        }
        server.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String requested = exchange.getRequestURI().getPath();
        byte[] image = requested.startsWith("/images/") ? Images.png(requested.substring("/images/".length())) : null;
        if (image != null) {
            send(exchange, 200, "image/png", image);
            return;
        }
        int status = 200;
        String reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = route(exchange.getRequestMethod() + " " + path);
            if (handler == null) {
                status = 404;
                reply = error(404, "no such path: " + exchange.getRequestMethod() + " " + path);
            } else {
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
                JSONObject params = new JSONObject();
                putForm(params, exchange.getRequestURI().getRawQuery());
                String body = read(exchange.getRequestBody());
                String contentType = headers.getOrDefault("content-type", "");
                if (contentType.contains("x-www-form-urlencoded")) {
                    putForm(params, body);
                } else if (body.trim().startsWith("[")) {
                    params.put("array", new JSONArray(body));
                } else if (!body.trim().isEmpty()) {
                    JSONObject json = new JSONObject(body);
                    for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, json.get(key));
                    }
                }
                // one call at a time: the handlers share plain collections
                synchronized (this) {
                    reply = handler.handle(new Call(exchange.getRequestMethod(), path, headers, params));
                }
            }
        } catch (Status e) {
            status = e.code;
            reply = e.body;
            if (e.location != null) {
                exchange.getResponseHeaders().set("Location", e.location);
            }
        } catch (Exception e) {
            status = 500;
            reply = error(500, String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler route(String key) {
        Handler handler = routes.get(key);
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            if (handler == null && route.getKey().contains("*")
                    && key.matches(route.getKey().replace(".", "\\.").replace("*", "[^/]+"))) {
                handler = route.getValue();
            }
        }
        return handler;
    }

    /** The relay's error reply: {"code":n,"message":...}. */
    public static String error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putForm(JSONObject params, String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
