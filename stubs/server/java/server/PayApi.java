// API server stand-in, pay area: pay items (recharge and membership), WeChat/Alipay prepay orders,
// points and their log, invitations, wallet totals and logs, withdraw and the withdraw accounts (WeChat, Alipay, bank card). An order stays unpaid until the pay platform's notice,
// which only a test sends (ApiServer.notifyPaid). Coins: 10 coins = 1 yuan.
package server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.ApiServer.ApiError;
import server.ApiServer.Call;

import static server.ApiServer.bump;
import static server.ApiServer.i;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.s;

class PayApi {
    private final ApiServer s;

    PayApi(ApiServer server) {
        s = server;
        s.on("/pay/itemList", call -> {
            int type = call.intParam("type", 0); // 0 recharge, 1 membership
            return ApiServer.array(s.rows("payItems").filter(p -> i(p, "type") == type));
        });
        s.on("/pay/aliPrePay", call -> {
            JsonObject order = order(call, 2);
            JsonObject item = s.row("payItems", "productId", i(order, "productId"));
            String biz = obj("out_trade_no", s(order, "outTradeNo"), "total_amount", i(item, "cashAmount") + ".00",
                    "subject", s(item, "name"), "product_code", "QUICK_MSECURITY_PAY").toString();
            Map<String, String> fields = new TreeMap<>();
            fields.put("app_id", s(account(), "aliAppId"));
            fields.put("biz_content", biz);
            fields.put("charset", "utf-8");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("notify_url", "https://api.example/pay/aliNotify");
            fields.put("sign_type", "RSA2");
            fields.put("timestamp", now());
            fields.put("version", "1.0");
            String content = join(fields, false);
            // The sign here is a Base64 SHA-256 digest of the sorted fields with the stored key
            // appended, which the app cannot check the way it checks Alipay's, since Alipay's RSA2
            // sign type is an RSA signature with SHA-256 made with the merchant's private key.
            String sign = Base64.getEncoder().encodeToString(digest("SHA-256", content + s(account(), "aliKey")));
            return obj("outTradeNo", s(order, "outTradeNo"),
                    "orderString", join(fields, true) + "&sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8));
        });
        s.on("/pay/wxPrePay", call -> {
            JsonObject order = order(call, 1);
            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", s(account(), "wxAppId"));
            fields.put("noncestr", Long.toHexString(s.random.nextLong()) + Long.toHexString(s.random.nextLong()));
            fields.put("package", "Sign=WXPay");
            fields.put("partnerid", s(account(), "wxPartnerId"));
            // The prepay id is built from the order's own trade number, whereas WeChat Pay hands
            // out the prepay id in the answer to its unified-order call.
            fields.put("prepayid", "wx" + s(order, "outTradeNo"));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest("MD5", join(fields, false) + "&key=" + s(account(), "wxKey"))) {
                sign.append(String.format("%02X", b));
            }
            return obj("outTradeNo", s(order, "outTradeNo"), "appid", fields.get("appid"),
                    "partnerid", fields.get("partnerid"), "prepayid", fields.get("prepayid"),
                    "packageStr", fields.get("package"), "noncestr", fields.get("noncestr"),
                    "timestamp", fields.get("timestamp"), "sign", sign.toString());
        });
        s.on("/score/getInfo", call -> {
            JsonObject user = call.requireUser();
            return obj("score", i(user, "score"), "hasPay", paidOrders(user).findAny().isPresent() ? 1 : 0);
        });
        s.on("/score/logList", call -> {
            JsonObject user = call.requireUser();
            return call.page(s.rows("scoreLogs").filter(l -> i(l, "userId") == i(user, "id"))
                    .sorted(ApiServer.newest("createDate").thenComparing(l -> -i(l, "id")))
                    .map(l -> {
                        JsonObject other = s.user(i(l, "otherUserId"));
                        return obj("userScoreLog", obj("type", i(l, "type"), "score", i(l, "score"), "createDate", s(l, "createDate")),
                                "simpleUser", other == null ? null : obj("userId", i(other, "id"),
                                        "avatarUrl", s(other, "avatarUrl"), "nickName", s(other, "nickName")));
                    }));
        });
        s.on("/score/inviteList", call -> {
            JsonObject user = call.requireUser();
            return ApiServer.array(s.rows("users").filter(u -> u != user && s(u, "inviteCode").equals(s(user, "beautyId")))
                    .sorted(ApiServer.newest("createDate"))
                    .map(u -> obj("inviteRecord", obj("createDate", s(u, "createDate"), "inviteCode", s(u, "inviteCode")),
                            "toUser", obj("userId", i(u, "id"), "nickName", s(u, "nickName")))));
        });
        s.on("/order/subscribeLog", call -> call.page(paidOrders(call.requireUser())
                .filter(o -> i(s.row("payItems", "productId", i(o, "productId")), "type") == 1)
                .sorted(ApiServer.newest("paidDate"))
                .map(o -> obj("type", i(o, "channel"), "money", i(o, "cashAmount"),
                        "title", s(s.row("payItems", "productId", i(o, "productId")), "name"),
                        "createDate", s(o, "paidDate")))));
        s.on("/order/walletLogList", call -> {
            JsonObject user = call.requireUser();
            int moneyType = call.intParam("moneyType", 1);
            int type = call.intParam("type", 0); // 0 all, else one log type
            String begin = call.param("beginDate") == null ? "" : call.param("beginDate");
            String end = call.param("endDate") == null || call.param("endDate").isEmpty() ? "9" : call.param("endDate") + " 99";
            List<JsonObject> logs = logs(user).filter(l -> i(l, "moneyType") == moneyType)
                    .filter(l -> type == 0 || i(l, "type") == type)
                    .filter(l -> s(l, "createDate").compareTo(begin) >= 0 && s(l, "createDate").compareTo(end) <= 0)
                    .sorted(ApiServer.newest("createDate").thenComparing(l -> -i(l, "id"))).collect(Collectors.toList());
            int total = logs.stream().mapToInt(l -> i(l, "amount")).sum();
            return call.page(logs.stream().map(l -> {
                JsonObject other = s.user(i(l, "otherUserId"));
                return obj("type", i(l, "type"), "channel", i(l, "channel"), "amount", i(l, "amount"),
                        "createDate", s(l, "createDate"), "userId", i(other, "id"), "nickName", s(other, "nickName"),
                        "avatarUrl", s(other, "avatarUrl"), "workId", i(l, "workId"), "totalAmount", total);
            }));
        });
        s.on("/user/base/getWallet", call -> {
            JsonObject user = call.requireUser();
            return obj("userId", i(user, "id"), "balance", i(user, "balance"),
                    "totalDeposit", sum(user, 1, 0) + sum(user, 1, 6),
                    "totalOutcome", -(sum(user, 1, 1) + sum(user, 1, 2)),
                    "totalIncome", sum(user, 2, 3) + sum(user, 2, 5),
                    "totalWithdraw", -sum(user, 1, 4));
        });
        s.on("/pay/preWithdraw", call -> {
            JsonObject user = call.requireUser();
            int cash = i(user, "balance") / 10;
            return obj("canWithDrawAmount", i(user, "balance"), "canWithDrawCash", cash,
                    "hasEnoughMoney", cash >= 1 ? 1 : 0, "hasWithdrawToday", withdrewToday(user) ? 1 : 0,
                    "hasBindWeixin", i(user, "hasBindWeixin"));
        });
        s.on("/pay/withdraw", call -> {
            JsonObject user = call.requireUser();
            int cash = call.intParam("cashAmount", 0); // yuan
            if (cash <= 0) throw new ApiError(1002, "提现金额不正确");
            if (i(user, "hasBindWeixin") != 1) throw new ApiError(1006, "请先绑定微信");
            if (withdrewToday(user)) throw new ApiError(1006, "今日已提现");
            s.spend(user, cash * 10);
            s.log(i(user, "id"), 1, 4, -cash, 1, 0, 0);
            return null;
        });
        // Withdraw accounts: the WeChat account an auth code names (it sets hasBindWeixin), an Alipay account, a bank card.
        s.on("/user/base/bindWechat", call -> {
            JsonObject user = call.requireUser();
            bind(user, "wechat", call.text("code"), "", "");
            user.addProperty("hasBindWeixin", 1);
            return null;
        });
        s.on("/user/base/bindAlipay", call -> {
            bind(call.requireUser(), "alipay", call.text("account"), call.text("realName"), call.text("idCard"));
            return null;
        });
        s.on("/user/base/bindBank", call -> {
            bind(call.requireUser(), "bank", call.text("bankNum"), call.text("realName"), call.text("idCard"));
            return null;
        });
    }

    /** A new unpaid order of the caller for the pay item; channel 1 WeChat, 2 Alipay. */
    private JsonObject order(Call call, int channel) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject item = s.need("payItems", "productId", call.intParam("productId", 0), "商品");
        String outTradeNo = ApiServer.now().replaceAll("\\D", "") + String.format("%06d", s.nextId("orders", "id"));
        return s.insert("orders", obj("id", s.nextId("orders", "id"), "outTradeNo", outTradeNo, "userId", i(user, "id"),
                "productId", i(item, "productId"), "channel", channel, "cashAmount", i(item, "cashAmount"),
                "status", 0, "createDate", now()));
    }

    /** Marks the order paid and grants its item: coins (and points) for a recharge, membership for a member item. */
    void paid(String outTradeNo) {
        JsonObject order = s.rows("orders").filter(o -> s(o, "outTradeNo").equals(outTradeNo)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no order " + outTradeNo));
        if (i(order, "status") == 1) return;
        order.addProperty("status", 1);
        order.addProperty("paidDate", now());
        JsonObject user = s.user(i(order, "userId"));
        JsonObject item = s.row("payItems", "productId", i(order, "productId"));
        bump(user, "score", i(item, "score"));
        if (i(item, "score") > 0) s.scoreLog(i(user, "id"), 1, i(item, "score"), 0);
        if (i(item, "type") == 0) {
            bump(user, "balance", i(item, "miaoAmount"));
            s.log(i(user, "id"), 1, 0, i(item, "miaoAmount"), i(order, "channel"), 0, 0);
        } else {
            int level = s.beans.vipLevel(user);
            String from = level > 0 ? s(user, "vipExpireDate") : now();
            user.addProperty("vipExpireDate", LocalDateTime.parse(from, ApiServer.DATE).plusDays(i(item, "days"))
                    .format(ApiServer.DATE));
            user.addProperty("vipLevel", Math.max(level, i(item, "vipLevel")));
        }
    }

    /** Saves the user's withdraw account of the kind, in place of the one bound before. */
    private void bind(JsonObject user, String kind, String account, String realName, String idCard) {
        s.delete("withdrawAccounts", a -> i(a, "userId") == i(user, "id") && s(a, "kind").equals(kind));
        s.insert("withdrawAccounts", obj("userId", i(user, "id"), "kind", kind, "account", account,
                "realName", realName, "idCard", idCard, "createDate", now()));
    }

    private JsonObject account() {
        return s.store.getAsJsonObject("payAccount");
    }

    private Stream<JsonObject> paidOrders(JsonObject user) {
        return s.rows("orders").filter(o -> i(o, "userId") == i(user, "id") && i(o, "status") == 1);
    }

    private Stream<JsonObject> logs(JsonObject user) {
        return s.rows("walletLogs").filter(l -> i(l, "userId") == i(user, "id"));
    }

    private int sum(JsonObject user, int moneyType, int type) {
        return logs(user).filter(l -> i(l, "moneyType") == moneyType && i(l, "type") == type).mapToInt(l -> i(l, "amount")).sum();
    }

    private boolean withdrewToday(JsonObject user) {
        String today = now().substring(0, 10);
        return logs(user).anyMatch(l -> i(l, "type") == 4 && s(l, "createDate").startsWith(today));
    }

    private static String join(Map<String, String> fields, boolean encode) {
        return fields.entrySet().stream().map(e -> e.getKey() + "="
                + (encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue()))
                .collect(Collectors.joining("&"));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
