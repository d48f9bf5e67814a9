// API server stand-in: the app's endpoints on a free loopback port, answering in the app's envelope
// {"code":..,"message":..,"data":..} (200 = success) from an in-memory store seeded from
// stubs/server/seed.json. start() points OkGo (system property okgo.baseUrl) at it; the request's
// host is ignored, its path picks the endpoint. Each endpoint computes its answer from the store.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    /** An endpoint: computes the envelope's data from the call, or throws ApiError. */
    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** An answer with a code other than 200. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path, its query and form values, and the user its token names. */
    public class Call {
        public final String path;
        public final Map<String, String> params;
        public final JsonObject user;

        Call(String path, Map<String, String> params, JsonObject user) {
            this.path = path;
            this.params = params;
            this.user = user;
        }

        public JsonObject requireUser() throws ApiError {
            if (user == null) throw new ApiError(-101, "token is out of date");
            return user;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }
    }

    public final JsonObject store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    /** The last request's token header, as the app sent it. */
    public volatile String lastToken;

    public ApiServer() throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        endpoints.put("/config/list", call -> store.get("config"));
        endpoints.put("/user/base/getLoginUser", Call::requireUser);
        endpoints.put("/user/base/refreshToken", call -> {
            JsonObject envelope = envelope(200, "success", null);
            envelope.addProperty("token", issueToken(call.requireUser().get("id").getAsInt()));
            return envelope;
        });
    }

    /** Starts on a free loopback port and points the app's requests at it. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        System.setProperty("okgo.baseUrl", "http://127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized JsonObject user(int id) {
        for (JsonElement user : store.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsInt() == id) return user.getAsJsonObject();
        }
        return null;
    }

    /** A new session token for the user, as a login hands out. */
    public synchronized String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    private JsonObject envelope(int code, String message, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return envelope;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        JsonObject answer;
        synchronized (this) {
            lastToken = exchange.getRequestHeaders().getFirst("token");
            Integer userId = lastToken == null ? null : sessions.get(lastToken);
            Endpoint endpoint = endpoints.get(path);
            try {
                if (endpoint == null) throw new ApiError(404, "no endpoint " + path);
                Object data = endpoint.handle(new Call(path, params, userId == null ? null : user(userId)));
                answer = data instanceof JsonObject && ((JsonObject) data).has("code")
                        ? (JsonObject) data : envelope(200, "success", data);
            } catch (ApiError e) {
                answer = envelope(e.code, e.getMessage(), null);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
