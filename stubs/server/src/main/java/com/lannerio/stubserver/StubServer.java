/*
 * Every loopback request goes through serve. A GET or HEAD whose first segment is the gateway's
 * own host and whose remaining path starts with /ipfs/ is redirected with a 307 to the gateway
 * listener. Any other request has its host segment dropped, tries the exact "METHOD path" route
 * before the prefix routes, and has its bearer token looked up in the Store. A plain handler
 * result is wrapped in the envelope. A Raw goes out as it stands, an ApiError goes out as HTTP 200
 * with its code in the envelope, and other failures go out as HTTP 500. Every route is registered
 * in the constructor, before start serves.
 */
package com.lannerio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend hosts (productapi/cloudapi/chatapi/uploadapi... .clouddisk.example) and for
 * the local IPFS node (API on :5001, gateway on :8080): one loopback HTTP server that keeps its state in a
 * {@link Store} and answers from it. All hosts share one base URL: a first path segment naming a host (it holds
 * a '.' or a ':', e.g. /productapi.clouddisk.example/cmsprovider/... or /127.0.0.1:8080/ipfs/...) is dropped,
 * and the rest of the path picks the call. API calls answer in the envelope the app's HttpResponse reads:
 * {"code":200,"message":...,"data":...}; a missing or unknown "Authorization: Bearer token" gets code 401.
 */
public final class StubServer {

    /** Code of a good answer, as the app checks it. */
    public static final int OK = 200;
    /** Code the app treats as an expired token (it clears the token and asks for a new login). */
    public static final int TOKEN_EXPIRED = 401;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** BasePaging {count, data}. */
    static JsonObject paging(int count, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    static JsonObject paging(List<?> list) {
        return paging(list.size(), list);
    }

    /** One call as a handler sees it. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final String contentType;
        final byte[] body;
        final Store.User user;
        private JsonObject params;

        Call(String method, String path, Map<String, List<String>> query, String contentType, byte[] body,
             Store.User user) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
            this.user = user;
        }

        /** The JSON body, with the query's arguments beside it (GET calls carry theirs there). */
        JsonObject params() {
            if (params == null) {
                params = new JsonObject();
                if (body.length > 0 && !contentType.startsWith("multipart/")) {
                    try {
                        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                        if (e.isJsonObject()) params = e.getAsJsonObject();
                    } catch (RuntimeException notJson) {
                        throw new ApiError(400, "body is not JSON");
                    }
                }
                for (Map.Entry<String, List<String>> q : query.entrySet()) {
                    if (!params.has(q.getKey())) params.addProperty(q.getKey(), q.getValue().get(0));
                }
            }
            return params;
        }

        String string(String name) {
            JsonElement e = params().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String required(String name) {
            String s = string(name);
            if (s == null || s.trim().isEmpty()) throw new ApiError(400, name + " is required");
            return s;
        }

        /** One page of a list: {@code numName} from 1, {@code sizeName} 20 unless given. */
        <T> List<T> page(List<T> list, String numName, String sizeName) {
            int num = Math.max(1, number(numName, 1)), size = Math.max(1, number(sizeName, 20));
            int from = Math.min(list.size(), (num - 1) * size);
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        }

        /** A whole-number argument; a missing or blank one is {@code otherwise}, one that is no number is refused. */
        int number(String name, int otherwise) {
            String s = string(name);
            if (s == null || s.trim().isEmpty()) return otherwise;
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new ApiError(400, name + " is not a number");
            }
        }

        String queryArg(String name) {
            List<String> v = query.get(name);
            return v == null ? null : v.get(0);
        }
    }

    /** Writes a streamed body (see Raw.streamer). */
    interface Streamer {
        void write(OutputStream out) throws IOException;
    }

    interface Handler {
        Object handle(Call call) throws IOException;
    }

    /** A refusal in the app's envelope: {"code":code,"message":message,"data":null}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, not wrapped in the envelope (IPFS node answers, gateway files). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        /** Extra response headers (e.g. the AI chat's X-Chat-Id). */
        final Map<String, String> headers = new LinkedHashMap<>();
        /** When set, the body is written by it piece by piece (chunked, flushed), not from bytes. */
        Streamer streamer;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        static Raw json(Object value) {
            return new Raw(200, "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Gateway gateway;

    private StubServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        gateway = new Gateway(store, executor);
        AppApi.register(this);
        AccountApi.register(this);
        Ipfs.register(this);
        Uploads.register(this);
        Disk.register(this);
        MagnetApi.register(this);
        ShareApi.register(this);
        WalletApi.register(this);
        AccountSettingsApi.register(this);
        DiskSearchApi.register(this);
        NftApi.register(this);
        OlderApi.register(this);
        AiChatApi.register(this);
        ContactsApi.register(this);
        MessagesApi.register(this);
        ResourcesApi.register(this);
        FeedApi.register(this);
        AlbumApi.register(this);
        ResDetailApi.register(this);
    }

    /**
     * Starts the server on 127.0.0.1.
     * @param port the port, 0 for a free one
     * @param dataDir where the state is kept across restarts, or null to keep it in memory only
     */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The one base URL that serves every host the app names, e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The gateway's own listener (/ipfs/<cid>), the config's default ipfsgw. */
    public String gatewayUrl() {
        return gateway.url();
    }

    /** The network's speed to the gateway's clients, in bytes a second (0: unlimited): what only the outside world sets. */
    public void setGatewayRate(int bytesPerSecond) {
        gateway.rate = bytesPerSecond;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        try {
            gateway.stop();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
    }

    void post(String path, boolean auth, Handler handler) {
        routes.put("POST " + path, new Route(auth, handler));
    }

    void get(String path, boolean auth, Handler handler) {
        routes.put("GET " + path, new Route(auth, handler));
    }

    /** Any method, every path under the prefix (the gateway's /ipfs/<cid>/...). */
    void prefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, new Route(false, handler));
    }

    /** Drops a leading host segment (one holding '.' or ':') and trims what is left. */
    static String routePath(String rawPath) {
        String path = rawPath.trim();
        if (path.startsWith("/")) {
            int end = path.indexOf('/', 1);
            String first = end < 0 ? path.substring(1) : path.substring(1, end);
            if (first.indexOf('.') >= 0 || first.indexOf(':') >= 0) {
                path = end < 0 ? "/" : path.substring(end);
            }
        }
        while (path.startsWith("//")) path = path.substring(1);
        return path.trim();
    }

    private void serve(HttpExchange ex) throws IOException {
        // the gateway's host named as the first segment (AppConfig's clouddisk.server mapping): sent on to it
        String rawPath = ex.getRequestURI().getRawPath();
        if (rawPath.startsWith("/" + gateway.url().substring("http://".length()) + "/") && routePath(rawPath).startsWith("/ipfs/")
                && ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod()))) {
            String query = ex.getRequestURI().getRawQuery();
            ex.getResponseHeaders().set("Location", gateway.url() + routePath(rawPath) + (query == null ? "" : "?" + query));
            ex.sendResponseHeaders(307, -1);
            ex.close();
            return;
        }
        Object result;
        try {
            String path = routePath(ex.getRequestURI().getPath());
            String method = ex.getRequestMethod();
            Route route = routes.get(method + " " + path);
            if (route == null) {
                for (Map.Entry<String, Route> p : prefixRoutes.entrySet()) {
                    if (path.startsWith(p.getKey())) route = p.getValue();
                }
            }
            if (route == null) {
                result = new Raw(404, "application/json; charset=utf-8", envelope(404,
                        "no call " + method + " " + path, null));
            } else {
                Store.User user = store.userByToken(bearer(ex.getRequestHeaders().getFirst("Authorization")));
                if (route.auth && user == null) throw new ApiError(TOKEN_EXPIRED, "token expired, log in again");
                Call call = new Call(method, path, parseQuery(ex.getRequestURI().getRawQuery()),
                        ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()), user);
                result = route.handler.handle(call);
            }
        } catch (ApiError e) {
            result = new Raw(200, "application/json; charset=utf-8", envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException | IOException e) {
            result = new Raw(500, "application/json; charset=utf-8", envelope(500, String.valueOf(e), null));
        }
        Raw raw = result instanceof Raw ? (Raw) result
                : new Raw(200, "application/json; charset=utf-8", envelope(OK, "success", result));
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (raw.streamer != null) {
            ex.sendResponseHeaders(raw.status, 0);
            try (OutputStream out = ex.getResponseBody()) {
                raw.streamer.write(out);
            }
            return;
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.status, head ? -1 : raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(raw.bytes);
        }
    }

    static byte[] envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static String bearer(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        return header.substring("Bearer ".length()).trim();
    }

    static Map<String, List<String>> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** java ... StubServer [port, 0 = a free one] [data folder]: prints the address, then serves until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = args.length > 1 ? new File(args[1]) : null;
        StubServer server = start(port, dir);
        System.out.println("Stub server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }
}
