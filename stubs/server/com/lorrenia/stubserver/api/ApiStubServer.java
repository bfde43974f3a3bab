package com.lorrenia.stubserver.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in of the app's HTTP API backend (the real server can't be had): a plain HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) that answers from in-memory state made from what the app
 * sent. Each area registers its endpoints in its own {@link Routes} class, listed in
 * {@link ApiRoutes}. Users and sessions (made by the login endpoints) are shared here.
 *
 * Answers: a handler's return value is written as JSON with status 200 (a byte[] as it is) ({@link #ok} wraps it in the
 * app's envelope {dm_error, error_msg, data}); {@link ApiError} gives a non-2xx status with the
 * body {dm_error, error_msg}. When a sign key is set, a request whose X-Auth-Signature is not
 * HMAC-SHA256(key, path?query + "&" + X-Auth-Timestamp) in hex is refused with 401.
 */
public class ApiStubServer {

    /** An area's endpoints; implementations live in their own file and are listed in ApiRoutes. */
    public interface Routes {
        void register(ApiStubServer server);
    }

    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A refused call: HTTP status, the app's error code (dm_error) and message. */
    public static class ApiError extends Exception {
        public final int status;
        public final int code;

        public ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One recorded request (what the tests look at). */
    public static class Recorded {
        public final String method;
        public final String pathAndQuery;
        public final Map<String, String> headers;
        public final String body;
        public final int status;

        Recorded(String method, String pathAndQuery, Map<String, String> headers, String body, int status) {
            this.method = method;
            this.pathAndQuery = pathAndQuery;
            this.headers = headers;
            this.body = body;
            this.status = status;
        }
    }

    /** A user made by the first login of a phone number. */
    public static class User {
        public final String userId;
        public final String phone;
        public final Map<String, Object> profile = new ConcurrentHashMap<>();
        /** When the first login made the user, in seconds since the epoch. */
        public final long createdOn = System.currentTimeMillis() / 1000;

        User(String userId, String phone) {
            this.userId = userId;
            this.phone = phone;
        }
    }

    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> pathParams;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;
        public final User user;

        Call(String method, String path, Map<String, String> pathParams, Map<String, String> query,
             Map<String, String> headers, String body, User user) {
            this.method = method;
            this.path = path;
            this.pathParams = pathParams;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.user = user;
        }

        /** The JSON body as an object, or form fields / query as one when the body is not JSON. */
        public JsonObject json() {
            if (body != null && body.trim().startsWith("{")) {
                return JsonParser.parseString(body).getAsJsonObject();
            }
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : parseQuery(body).entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            return o;
        }

        public String param(String name) {
            String v = pathParams.get(name);
            if (v == null) v = query.get(name);
            if (v == null) {
                JsonElement e = json().get(name);
                v = e == null || e.isJsonNull() ? null : e.getAsString();
            }
            return v;
        }

        /** The logged-in user of this call, or 401. */
        public User requireUser() throws ApiError {
            if (user == null) {
                throw new ApiError(401, 401, "not logged in");
            }
            return user;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = trim(pattern).split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String path) {
            if (!this.method.equals(method)) return null;
            String[] p = trim(path).split("/");
            if (p.length != parts.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < p.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), p[i]);
                } else if (!parts[i].equals(p[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    public final Gson gson = new Gson();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Routes> areas = new ArrayList<>();
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, User> usersById = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    public final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> failNext = new ConcurrentHashMap<>();
    private final String signKey;
    private HttpServer server;
    /** The gateway stand-in beside this one (set by its usersOf): the room feeds count its seats and members. */
    public volatile com.lorrenia.stubserver.gateway.GatewayStubServer gateway;

    /** signKey: the app's request-signing key (null: signatures are not checked). */
    public ApiStubServer(String signKey) {
        this.signKey = signKey;
        for (Routes r : ApiRoutes.all()) {
            r.register(this);
            areas.add(r);
        }
    }

    /** The registered area of this class (for an area that reads another's state). */
    public <T extends Routes> T area(Class<T> type) {
        for (Routes r : areas) {
            if (type.isInstance(r)) return type.cast(r);
        }
        return null;
    }

    public void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** A setting of the stand-in (e.g. "gateway.addr", the gateway stand-in's host:port). */
    public void setSetting(String key, String value) {
        settings.put(key, value);
    }

    public String setting(String key) {
        return settings.get(key);
    }

    /** The next n calls to this path answer 503 before reaching their handler. */
    public void failNext(String path, int n) {
        failNext.put(trim(path), n);
    }

    public synchronized ApiStubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        log("listening on " + url());
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL the app's test-URL setting gets, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- users and sessions (shared by every area) ----

    public User userByPhone(String phone, boolean create) {
        if (!create) return usersByPhone.get(phone);
        return usersByPhone.computeIfAbsent(phone, p -> {
            User u = new User(String.valueOf(nextUserId.getAndIncrement()), p);
            usersById.put(u.userId, u);
            return u;
        });
    }

    public User userById(String id) {
        return id == null ? null : usersById.get(id);
    }

    public List<User> users() {
        return new ArrayList<>(usersById.values());
    }

    public String newSession(User user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** Whether the session existed. */
    public boolean endSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    // ---- answers ----

    /** The app's envelope around data. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dm_error", 0);
        m.put("error_msg", "");
        m.put("data", data);
        return m;
    }

    /** Every line the stand-in logged (a tester reads the one-time codes here or on stdout). */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();

    public static void log(String msg) {
        LOG.add(msg);
        System.out.println("[api-stub] " + msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String file = rawQuery == null ? path : path + "?" + rawQuery;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(), String.join(",", e.getValue()));
        }
        long start = System.nanoTime();
        int status;
        Object answer;
        try {
            answer = dispatch(method, path, file, rawQuery, headers, body);
            status = 200;
        } catch (ApiError e) {
            status = e.status;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("dm_error", e.code);
            m.put("error_msg", e.getMessage());
            answer = m;
        } catch (RuntimeException e) {
            status = 500;
            answer = Collections.singletonMap("error_msg", String.valueOf(e));
        }
        requests.add(new Recorded(method, file, headers, body, status));
        // a file (byte[]) goes out as it is, anything else as JSON
        boolean raw = answer instanceof byte[];
        byte[] out = raw ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", raw ? "application/octet-stream" : "application/json; charset=utf-8");
        // the time the stand-in took, in seconds, as the app's API answers carry it
        ex.getResponseHeaders().add("x-request-time", String.format(java.util.Locale.US, "%.3f", (System.nanoTime() - start) / 1e9));
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(String method, String path, String file, String rawQuery,
                            Map<String, String> headers, String body) throws ApiError {
        // pictures are the image host's: the app's image client does not sign its requests
        if (signKey != null && !file.endsWith(".png")) {
            String ts = headers.get("x-auth-timestamp");
            String sig = headers.get("x-auth-signature");
            if (ts == null || sig == null || !sig.equals(sign(signKey, file + "&" + ts))) {
                throw new ApiError(401, 401, "bad signature");
            }
        }
        Integer fails = failNext.get(trim(path));
        if (fails != null && fails > 0) {
            failNext.put(trim(path), fails - 1);
            throw new ApiError(503, 503, "unavailable");
        }
        User user = sessions.get(String.valueOf(headers.get("x-auth-token")));
        for (Route r : routes) {
            Map<String, String> params = r.match(method, path);
            if (params != null) {
                return r.handler.handle(new Call(method, path, params, parseQuery(rawQuery), headers, body, user));
            }
        }
        throw new ApiError(404, 404, "no such endpoint: " + method + " " + path);
    }

    /** The signing rule the stand-in checks: lower-case hex HMAC-SHA256 of the text. */
    public static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String trim(String p) {
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }
}
