/* Stand-in for the app's API server: an HTTP server on 127.0.0.1 answering index.php?m=MODULE&c=api&a=ACTION from the data in apistub/,
   the shop's log-in forward (user/applogin) and the pages of the product's sites. */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** One action of one module. */
    interface Route {
        JsonElement handle(Req req);
    }

    /** An action that answers a file rather than JSON: its bytes, or null for 404. */
    interface FileRoute {
        byte[] handle(Req req);
    }

    /** Thrown by a route to answer {"error":code,"msg":msg}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, FileRoute> fileRoutes = new HashMap<>();
    private final Store store = new Store();
    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        SignInApi.register(server);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppApi.register(this);
        PosterApi.register(this);
        MemberApi.register(this);
        IndexApi.register(this);
        ContentApi.register(this);
        FeedApi.register(this);
        SpaceApi.register(this);
        FollowApi.register(this);
        CommentApi.register(this);
        MessageApi.register(this);
        AccountApi.register(this);
        UploadApi.register(this);
        LiveApi.register(this);
        ProfileApi.register(this);
        ScoreApi.register(this);
        VideoApi.register(this);
        ShopApi.register(this);
        MusicApi.register(this);
        SearchApi.register(this);
    }

    /** Binds a free port on 127.0.0.1 and starts serving. */
    public static ApiServer start() {
        try {
            ApiServer api = new ApiServer();
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", the value for ApiEndpoints.setBaseUrl. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Logs a user in as member/login does; returns the auth token, or null for a wrong account or password. */
    public String login(String account, String password) {
        synchronized (store) {
            JsonObject user = store.findAccount(account, null);
            if (user == null || !Store.s(user, "password").equals(password)) return null;
            return store.openSession(Store.s(user, "uid"));
        }
    }

    /** How many requests for module/action this server has answered so far. */
    public int requestCount(String module, String action) {
        synchronized (store) {
            return served.getOrDefault(module + "/" + action, 0);
        }
    }

    /** A test's own call, standing in for the payment service's notice: pays the newest open order; its trade_sn, or null. */
    public String payNewestOpenOrder() {
        synchronized (store) {
            return ShopApi.payNewestOpenTrade(store);
        }
    }

    void on(String module, String action, Route route) {
        routes.put(module + "/" + action, route);
    }

    void onFile(String module, String action, String type, FileRoute route) {
        fileRoutes.put(module + "/" + action, route);
        fileTypes.put(module + "/" + action, type);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String sitePage = Store.s(store.app.getAsJsonObject("sites"), query == null ? path : path + "?" + query);
            if (path.equals("/user/applogin")) {
                // the shop's log-in forward: the browser goes on to the page it names
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(query, params);
                ex.getResponseHeaders().set("Location", params.getOrDefault("forward", "/"));
                send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
            } else if (!sitePage.isEmpty()) {
                serveFile(ex, sitePage);
            } else if (path.equals("/index.php")) {
                serveApi(ex);
            } else if (path.startsWith(UploadApi.PATH + "/") || path.equals(UploadApi.PATH)) {
                UploadApi.serve(ex, store.uploads);
            } else if (path.startsWith("/files/") || path.startsWith("/pages/")) {
                serveFile(ex, path.substring(1));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "500");
            err.addProperty("msg", String.valueOf(e));
            sendJson(ex, 500, err);
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String method = ex.getRequestMethod();
        if ("POST".equals(method)) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        String key = params.get("m") + "/" + params.get("a");
        FileRoute file = "api".equals(params.get("c")) ? fileRoutes.get(key) : null;
        if (file != null) {
            byte[] body;
            synchronized (store) {
                served.merge(key, 1, Integer::sum);
                body = file.handle(new Req(method, params, store));
            }
            if (body == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, fileTypes.get(key), body);
            return;
        }
        // An action served per model ("content/data#21") is looked up by the modelid sent, then as a whole.
        if ("share".equals(params.get("m")) && "qrcode".equals(params.get("a"))) {
            synchronized (store) {
                served.merge("share/qrcode", 1, Integer::sum);
            }
            send(ex, 200, "image/png", ShopApi.qrcode(params));
            return;
        }
        Route route = "api".equals(params.get("c"))
                ? routes.getOrDefault(params.get("m") + "/" + params.get("a") + "#" + params.get("modelid"),
                routes.get(params.get("m") + "/" + params.get("a"))) : null;
        if (route == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "404");
            err.addProperty("msg", "no such action: " + params.get("m") + "/" + params.get("a"));
            sendJson(ex, 404, err);
            return;
        }
        JsonElement result;
        synchronized (store) {
            served.merge(params.get("m") + "/" + params.get("a"), 1, Integer::sum);
            Req req = new Req(method, params, store);
            try {
                result = route.handle(req);
            } catch (ApiError e) {
                JsonObject err = new JsonObject();
                err.addProperty("error", e.code);
                err.addProperty("msg", e.getMessage());
                result = err;
            }
        }
        sendJson(ex, 200, result);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        if (relative.contains("..")) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream in = Store.open(relative)) {
            if (in == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, contentType(relative), in.readAllBytes());
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        return "text/plain; charset=utf-8";
    }

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(absolute(body)).getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", bytes);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A copy of the answer with every relative "files/..." or "pages/..." string made absolute on this server. */
    private JsonElement absolute(JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) out.add(absolute(item));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), absolute(entry.getValue()));
            }
            return out;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isString() && (p.getAsString().startsWith("files/") || p.getAsString().startsWith("pages/"))) {
            return new JsonPrimitive(baseUrl + p.getAsString());
        }
        return p;
    }

    /** The feedback forms kept so far, as JSON text. */
    public String feedbacks() {
        synchronized (store) {
            return GSON.toJson(store.feedbacks);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer api = start();
        System.out.println(api.baseUrl());
        Thread.currentThread().join();
    }
}
