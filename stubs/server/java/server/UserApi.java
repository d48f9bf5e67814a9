// API server stand-in, user area: config, SMS-code login and session, profile, uploads, feedback,
// the VR-creator application, the mini-program QR code, alerts and the teen (time/minor) locks.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.ApiServer.ApiError;

import static server.ApiServer.i;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.s;

class UserApi {
    private static final String[] PROFILE = {"avatarUrl", "nickName", "intro", "area", "city", "birth",
            "constellation", "busiType", "sex", "realName", "wechat", "telephone", "beautyId"};

    private final ApiServer s;

    UserApi(ApiServer server) {
        s = server;
        s.on("/config/list", call -> s.store.get("config"));
        s.on("/user/base/sendCode", call -> {
            String phone = phone(call);
            String code = String.format("%04d", s.random.nextInt(10000));
            s.keepCode(phone, code);
            // The code is only printed to standard output for whoever runs the server, while a
            // real SMS login delivers it to the phone as a text message.
            System.out.println("[SMS] code for " + phone + ": " + code);
            return null;
        });
        s.on("/user/base/login", this::login);
        s.on("/user/base/getLoginUser", call -> s.beans.userInfo(call.requireUser()));
        s.on("/user/base/refreshToken", call -> s.withToken(null, s.issueToken(i(call.requireUser(), "id"))));
        s.on("/user/base/changeProfile", this::changeProfile);
        s.on("/user/base/busiTypeList", call -> s.store.get("busiTypes"));
        s.on("/file/upload", call -> upload(call, call.requireUser()));
        s.on("/file/userUpload", call -> {
            JsonObject user = call.requireUser();
            String url = upload(call, user);
            int type = call.intParam("type", 1);
            ApiServer.bump(user, type == 2 ? "uploadVideoCnt" : "uploadImgCnt", 1);
            return url;
        });
        s.on("/feedback/advice", call -> {
            s.insert("feedback", obj("userId", i(call.requireUser(), "id"), "content", call.text("content"),
                    "createDate", now()));
            return null;
        });
        s.on("/serve/getApplyInfo", call -> {
            JsonObject user = call.requireUser();
            return obj("status", i(user, "applyStatus"), "uploadImgCnt", i(user, "uploadImgCnt"),
                    "uploadVideoCnt", i(user, "uploadVideoCnt"), "mobileBind", !s(user, "mobile").isEmpty());
        });
        s.on("/serve/vrApply", call -> {
            JsonObject user = call.requireUser();
            // applyStatus: 0 none, 2 waiting for the back office, 1 approved
            if (i(user, "applyStatus") == 2) throw new ApiError(1006, "申请审批中");
            if (i(user, "applyStatus") == 1) throw new ApiError(1006, "已完成审核");
            if (i(user, "uploadImgCnt") < 1 || i(user, "uploadVideoCnt") < 1 || s(user, "mobile").isEmpty()) {
                throw new ApiError(1006, "请先完成认证资料");
            }
            user.addProperty("applyStatus", 2);
            return null;
        });
        s.on("/qrCode/mini", call -> {
            int userId = call.intParam("userId", call.viewerId());
            s.need("users", "id", userId, "用户");
            String url = s.baseUrl + "/qrcode/mini?type=" + call.intParam("type", 1) + "&userId=" + userId;
            // The picture is drawn from the hash of the address and is not a scannable code,
            // unlike a WeChat mini-program code, which opens the mini-program when scanned.
            s.uploads.computeIfAbsent(url, UserApi::qrImage);
            return url;
        });
        s.on("/message/alertList", call -> {
            // Each alert is shown to a user once; nothing is shown without a session.
            JsonArray out = new JsonArray();
            if (call.user == null) return out;
            JsonArray seen = seen(call.user);
            s.rows("alerts").filter(a -> !seen.contains(a.get("id"))).forEach(a -> {
                out.add(a);
                seen.add(a.get("id"));
            });
            return out;
        });
        s.on("/lock/getLockInfo", call -> {
            JsonObject user = call.requireUser();
            JsonArray out = new JsonArray();
            s.rows("lockDefaults").forEach(d -> {
                JsonObject lock = lock(user, i(d, "type"));
                out.add(lock == null ? d : obj("type", i(lock, "type"), "status", i(lock, "status"),
                        "duration", i(lock, "duration"), "openDate", s(lock, "openDate")));
            });
            return out;
        });
        s.on("/lock/openLock", call -> {
            JsonObject user = call.requireUser();
            int type = call.intParam("type", 0);
            s.need("lockDefaults", "type", type, "锁类型");
            JsonObject lock = lock(user, type);
            if (lock != null && i(lock, "status") == 1) throw new ApiError(1006, "已开启");
            if (lock == null) lock = s.insert("locks", obj("userId", i(user, "id"), "type", type));
            lock.addProperty("status", 1);
            lock.addProperty("duration", type == 1 ? call.intParam("duration", 0) : 0);
            lock.addProperty("password", call.text("password"));
            lock.addProperty("openDate", now());
            return null;
        });
        s.on("/lock/verifyLock", call -> {
            JsonObject lock = lock(call.requireUser(), call.intParam("type", 0));
            return lock != null && i(lock, "status") == 1 && s(lock, "password").equals(call.param("password"));
        });
        s.on("/lock/closeLock", call -> {
            JsonObject lock = openLock(call, "password");
            lock.addProperty("status", 0);
            return null;
        });
        s.on("/lock/changePwd", call -> {
            JsonObject lock = openLock(call, "oldPassword");
            lock.addProperty("password", call.text("newPassword"));
            return null;
        });
    }

    private String phone(ApiServer.Call call) throws ApiError {
        String phone = call.text("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiError(1002, "手机号格式不正确");
        return phone;
    }

    /** Checks phone + SMS code, makes the user on first login, answers the user and a new session token. */
    private Object login(ApiServer.Call call) throws ApiError {
        String phone = phone(call);
        if (!s.takeCode(phone, call.param("code"))) throw new ApiError(1001, "验证码错误");
        JsonObject user = s.rows("users").filter(u -> s(u, "mobile").equals(phone)).findFirst().orElse(null);
        if (user == null) {
            int id = s.nextId("users", "id");
            user = s.insert("users", obj("id", id, "userId", id, "nickName", "用户" + phone.substring(7),
                    "mobile", phone, "type", 0, "sex", 0, "avatarUrl", "", "intro", "",
                    "beautyId", String.valueOf(100000 + id), "fansCnt", 0, "followCnt", 0, "likeCnt", 0,
                    "vipLevel", 0, "balance", 0, "score", 0, "createDate", now(),
                    "inviteCode", call.param("inviteCode")));
        }
        user.addProperty("loginDate", now());
        String token = s.issueToken(i(user, "id"));
        JsonObject data = s.beans.userInfo(user);
        data.addProperty("token", token);
        return s.withToken(data, token);
    }

    private Object changeProfile(ApiServer.Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String beautyId = call.param("beautyId");
        if (beautyId != null && s.rows("users").anyMatch(u -> u != user && s(u, "beautyId").equals(beautyId))) {
            throw new ApiError(1006, "该ID已被使用");
        }
        for (String key : PROFILE) {
            String value = call.param(key);
            if (value == null || key.equals("sex") && value.equals("-1")) continue;
            if (key.equals("sex")) user.addProperty(key, call.intParam(key, 0));
            else user.addProperty(key, value);
        }
        if (call.param("bkimgUrl") != null) user.addProperty("backimgUrl", call.param("bkimgUrl"));
        user.addProperty("updateDate", now());
        return null;
    }

    /** Keeps the uploaded file and answers the address it is kept under. */
    private String upload(ApiServer.Call call, JsonObject user) throws ApiError {
        byte[] bytes = call.files.get("file");
        if (bytes == null) throw new ApiError(1002, "缺少文件");
        String url = s.baseUrl + "/upload/" + i(user, "id") + "/" + System.nanoTime() + "_" + call.param("file");
        s.uploads.put(url, bytes);
        return url;
    }

    /** A QR-like picture of the text: 21 x 21 black or white squares of 8 px drawn from its hash (PNG). */
    private static byte[] qrImage(String text) {
        int modules = 21, scale = 8, size = modules * scale;
        java.util.Random bits = new java.util.Random(text.hashCode());
        boolean[] dark = new boolean[modules * modules];
        for (int m = 0; m < dark.length; m++) dark[m] = bits.nextBoolean();
        java.io.ByteArrayOutputStream rows = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size; x++) rows.write(dark[(y / scale) * modules + x / scale] ? 0 : 255);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 0, 0, 0, 0}).array());
        java.io.ByteArrayOutputStream idat = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(idat)) {
            rows.writeTo(z);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream png, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        png.write(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, 4);
        png.write(data, 0, data.length);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    private JsonArray seen(JsonObject user) {
        if (!user.has("seenAlerts")) user.add("seenAlerts", new JsonArray());
        return user.getAsJsonArray("seenAlerts");
    }

    private JsonObject lock(JsonObject user, int type) {
        return s.rows("locks").filter(l -> i(l, "userId") == i(user, "id") && i(l, "type") == type)
                .findFirst().orElse(null);
    }

    /** The caller's open lock of the given type, once the password in the named parameter matches. */
    private JsonObject openLock(ApiServer.Call call, String passwordParam) throws ApiError {
        JsonObject lock = lock(call.requireUser(), call.intParam("type", 0));
        if (lock == null || i(lock, "status") != 1) throw new ApiError(1006, "未开启");
        if (!s(lock, "password").equals(call.param(passwordParam))) throw new ApiError(1004, "密码错误");
        return lock;
    }
}
