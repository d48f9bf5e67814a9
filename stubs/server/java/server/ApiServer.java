// API server stand-in: the app's endpoints on a free loopback port, answering in the app's envelope
// {"code":..,"message":..,"data":..} (200 = success) from an in-memory store seeded from
// stubs/server/seed.json. start() points OkGo (system property okgo.baseUrl) at it; the request's
// host is ignored, its path picks the endpoint. Each endpoint computes its answer from the store.
// Endpoints live in one class per area (UserApi, WorkApi, CommentApi, MessageApi, PayApi, ReportApi); the JSON
// views of users and works that several areas answer with are in Beans.
package server;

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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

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

    /** One request: its path, its query and form values, its uploaded files and the user its token names. */
    public class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final JsonObject user;

        Call(String path, Map<String, String> params, Map<String, byte[]> files, JsonObject user) {
            this.path = path;
            this.params = params;
            this.files = files;
            this.user = user;
        }

        public JsonObject requireUser() throws ApiError {
            if (user == null) throw new ApiError(-101, "token is out of date");
            return user;
        }

        /** The caller's user id, 0 without a session. */
        public int viewerId() {
            return user == null ? 0 : i(user, "id");
        }

        public String param(String name) {
            return params.get(name);
        }

        public String text(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) throw new ApiError(1002, "缺少参数 " + name);
            return value.trim();
        }

        public int intParam(String name, int defaultValue) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty() || value.equals("null")) return defaultValue;
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(1002, "参数错误 " + name);
            }
        }

        /** The rows of one page (page from 1, pageSize rows). */
        public JsonArray page(Stream<? extends JsonElement> rows) throws ApiError {
            int page = Math.max(1, intParam("page", 1));
            int size = Math.max(1, intParam("pageSize", 20));
            JsonArray out = new JsonArray();
            rows.skip((long) (page - 1) * size).limit(size).forEach(out::add);
            return out;
        }
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final JsonObject store;
    /** Uploaded files (and drawn QR codes) by the URL the server answered; served back on GET. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Where the files in uploads are served: this server once started. */
    String baseUrl = "https://api.example";
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    final Random random = new Random();
    final Beans beans = new Beans(this);
    private final PayApi pay;
    private HttpServer http;
    /** The last request's token header, as the app sent it. */
    public volatile String lastToken;

    public ApiServer() throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        recount();
        new UserApi(this);
        new WorkApi(this);
        new CommentApi(this);
        new MessageApi(this);
        pay = new PayApi(this);
        new ReportApi(this);
    }

    /** Starts on a free loopback port and points the app's requests at it. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
        System.setProperty("okgo.baseUrl", server.baseUrl);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- for tests: what stands in for the SMS gateway, the pay platforms and the back office ----

    public synchronized JsonObject user(int id) {
        return row("users", "id", id);
    }

    public synchronized JsonObject work(int workId) {
        return row("works", "workId", workId);
    }

    /** A new session token for the user, as a login hands out. */
    public synchronized String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** The last SMS code sent to the phone (also printed on the console), or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    synchronized void keepCode(String phone, String code) {
        codes.put(phone, code);
    }

    synchronized boolean takeCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    /** Adds coins to the user's balance, logged as a system recharge (wallet log type 6). */
    public synchronized void credit(int userId, int amount) {
        JsonObject user = user(userId);
        bump(user, "balance", amount);
        log(userId, 1, 6, amount, 0, 0, 0);
    }

    /** Adds points to the user's score. */
    public synchronized void creditScore(int userId, int score) {
        bump(user(userId), "score", score);
    }

    /** What the pay platform's notice does: marks the order paid and grants its item (coins or membership). */
    public synchronized void notifyPaid(String outTradeNo) {
        pay.paid(outTradeNo);
    }

    // ---- the store ----

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    JsonArray table(String name) {
        if (!store.has(name)) store.add(name, new JsonArray());
        return store.getAsJsonArray(name);
    }

    Stream<JsonObject> rows(String name) {
        return StreamSupport.stream(table(name).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    JsonObject row(String table, String key, int id) {
        return rows(table).filter(r -> i(r, key) == id).findFirst().orElse(null);
    }

    JsonObject need(String table, String key, int id, String what) throws ApiError {
        JsonObject row = row(table, key, id);
        if (row == null) throw new ApiError(1005, what + "不存在");
        return row;
    }

    JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    int nextId(String table, String key) {
        return rows(table).mapToInt(r -> i(r, key)).max().orElse(0) + 1;
    }

    void delete(String table, Predicate<JsonObject> which) {
        List<JsonObject> keep = rows(table).filter(which.negate()).collect(Collectors.toList());
        JsonArray array = table(table);
        while (array.size() > 0) array.remove(0);
        keep.forEach(array::add);
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static void bump(JsonObject o, String key, int by) {
        o.addProperty(key, i(o, key) + by);
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            Object v = pairs[k + 1];
            String key = (String) pairs[k];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else if (v != null) o.addProperty(key, v.toString());
        }
        return o;
    }

    static JsonArray array(Stream<? extends JsonElement> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static String daysFromNow(int days) {
        return LocalDateTime.now().plusDays(days).format(DATE);
    }

    /** Newest first by the date field. */
    static Comparator<JsonObject> newest(String dateKey) {
        return Comparator.comparing((JsonObject r) -> s(r, dateKey)).reversed();
    }

    /** Writes a wallet log row: moneyType 1 = coin account, 2 = income; type as the app names them (0 充值 .. 6 系统充值). */
    void log(int userId, int moneyType, int type, int amount, int channel, int otherUserId, int workId) {
        insert("walletLogs", obj("id", nextId("walletLogs", "id"), "userId", userId, "moneyType", moneyType,
                "type", type, "amount", amount, "channel", channel, "otherUserId", otherUserId, "workId", workId,
                "createDate", now()));
    }

    /** Writes a points log row: type 1 recharge bonus, 2 work unlocked with points, 3 invited a user, 4 registered with a code. */
    void scoreLog(int userId, int type, int score, int otherUserId) {
        insert("scoreLogs", obj("id", nextId("scoreLogs", "id"), "userId", userId, "type", type, "score", score,
                "otherUserId", otherUserId, "createDate", now()));
    }

    /** Takes coins from the user's balance, or fails with 余额不足. */
    void spend(JsonObject user, int amount) throws ApiError {
        if (i(user, "balance") < amount) throw new ApiError(1003, "余额不足");
        bump(user, "balance", -amount);
    }

    /** Messages for the message tabs: mainType 1 fan, 2 reward, 3 like, 4 comment. */
    void message(int toUserId, int mainType, int type, JsonObject from, int workId, int commentId, String content,
                 int amount) {
        if (toUserId == i(from, "id")) return;
        insert("messages", obj("messageId", nextId("messages", "messageId"), "userId", toUserId, "mainType", mainType,
                "type", type, "fromUserId", i(from, "id"), "workId", workId, "commentId", commentId,
                "content", content, "amount", amount, "createDate", now(), "read", false));
    }

    /** Sets the counters the seed leaves out from the relations it holds. */
    private void recount() {
        rows("users").forEach(u -> {
            int id = i(u, "id");
            u.addProperty("userId", id);
            u.addProperty("fansCnt", rows("follows").filter(f -> i(f, "toUserId") == id).count());
            u.addProperty("followCnt", rows("follows").filter(f -> i(f, "userId") == id).count());
            u.addProperty("likeCnt", rows("likes").filter(l -> i(work(i(l, "workId")), "userId") == id).count());
        });
        rows("works").forEach(w -> {
            int id = i(w, "workId");
            w.addProperty("likeCnt", rows("likes").filter(l -> i(l, "workId") == id).count());
            w.addProperty("collectCnt", rows("collects").filter(l -> i(l, "workId") == id).count());
            w.addProperty("commentCnt", rows("comments").filter(l -> i(l, "workId") == id).count());
        });
        rows("comments").forEach(c -> c.addProperty("likeCnt",
                rows("commentLikes").filter(l -> i(l, "commentId") == i(c, "commentId")).count()));
    }

    // ---- HTTP ----

    private JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return envelope;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file;
        synchronized (this) {
            file = uploads.get(baseUrl + exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        }
        JsonObject answer;
        synchronized (this) {
            lastToken = exchange.getRequestHeaders().getFirst("token");
            Integer userId = lastToken == null ? null : sessions.get(lastToken);
            Endpoint endpoint = endpoints.get(path);
            try {
                if (endpoint == null) throw new ApiError(404, "no endpoint " + path);
                Object data = endpoint.handle(new Call(path, params, files, userId == null ? null : user(userId)));
                answer = data instanceof JsonObject && ((JsonObject) data).has("code")
                        ? (JsonObject) data : envelope(200, "success", beans.gson.toJsonTree(data));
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

    /** An envelope the endpoint builds itself, for answers that carry a top-level token. */
    JsonObject withToken(JsonElement data, String token) {
        JsonObject envelope = envelope(200, "success", data);
        envelope.addProperty("token", token);
        return envelope;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Form fields go to params; a file part goes to files and its file name to params. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                params.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf("; " + name + "=\"");
        if (at < 0) return null;
        int from = at + name.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
