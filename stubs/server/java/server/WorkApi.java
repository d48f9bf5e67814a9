// API server stand-in, works area: feeds, work detail and lists, follow/like/collect/block/share,
// buying a work or a model's contact, the model page, search and the organisations (MCN).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.stream.Stream;

import server.ApiServer.ApiError;
import server.ApiServer.Call;

import static server.ApiServer.bump;
import static server.ApiServer.i;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.s;

class WorkApi {
    private final ApiServer s;

    WorkApi(ApiServer server) {
        s = server;
        // feeds: /home = ordinary works (vrType 0), /vrhome = VR works (vrType 1)
        s.on("/home/recWorkList", call -> feed(call, 0, false));
        s.on("/home/followWorkList", call -> feed(call, 0, true));
        s.on("/vrhome/recWorkList", call -> feed(call, 1, false));
        s.on("/vrhome/followWorkList", call -> feed(call, 1, true));
        s.on("/vrhome/findWorkList", call -> call.page(works(call).filter(w -> i(w, "vrType") == 1)
                .filter(w -> call.param("keyword") == null || (s(w, "title") + s(w, "intro")).contains(call.param("keyword")))
                .sorted(Comparator.comparingInt((JsonObject w) -> i(w, "likeCnt")).reversed())
                .map(w -> s.beans.videoInfo(w, call.user))));
        s.on("/work/detail", call -> s.beans.videoInfo(work(call), call.user));
        s.on("/work/playComplete", call -> {
            bump(work(call), "playCnt", 1);
            return null;
        });
        s.on("/work/modelWorkList", call -> {
            int modelUserId = call.intParam("modelUserId", call.viewerId());
            int type = call.intParam("type", -1); // 0 ordinary, 1 VR, other: all
            return call.page(s.rows("works").filter(w -> i(w, "userId") == modelUserId)
                    .filter(w -> type != 0 && type != 1 || i(w, "vrType") == type)
                    .sorted(ApiServer.newest("createDate")).map(w -> s.beans.videoInfo(w, call.user)));
        });
        s.on("/work/collectWorkList", call -> {
            int userId = call.intParam("userId", i(call.requireUser(), "id"));
            int vrType = call.intParam("vrType", -1);
            return call.page(s.rows("collects").filter(c -> i(c, "userId") == userId)
                    .sorted(ApiServer.newest("createDate")).map(c -> s.work(i(c, "workId")))
                    .filter(w -> w != null && (vrType < 0 || i(w, "vrType") == vrType))
                    .map(w -> s.beans.videoInfo(w, call.user)));
        });
        s.on("/work/buyList", call -> {
            JsonObject user = call.requireUser();
            return call.page(s.rows("purchases").filter(p -> i(p, "userId") == i(user, "id") && i(p, "removed") == 0)
                    .map(p -> i(p, "workId")).distinct().map(s::work).filter(w -> w != null)
                    .sorted(Comparator.comparingInt((JsonObject w) -> i(s.beans.purchase(i(user, "id"), i(w, "workId")), "id")).reversed())
                    .map(w -> s.beans.videoInfo(w, user)));
        });
        s.on("/work/removeExpireWork", call -> {
            JsonObject user = call.requireUser();
            JsonObject bought = s.beans.purchase(i(user, "id"), i(work(call), "workId"));
            if (bought == null) throw new ApiError(1005, "未购买该作品");
            if (Beans.active(bought)) throw new ApiError(1006, "作品尚未过期");
            s.rows("purchases").filter(p -> i(p, "userId") == i(user, "id") && i(p, "workId") == i(bought, "workId"))
                    .forEach(p -> p.addProperty("removed", 1));
            return null;
        });
        s.on("/work/deleteWork", call -> {
            JsonObject user = call.requireUser();
            JsonObject work = work(call);
            if (i(work, "userId") != i(user, "id")) throw new ApiError(1007, "只能删除自己的作品");
            s.delete("works", w -> w == work);
            return null;
        });
        s.on("/social/follow", this::follow);
        s.on("/social/likeWork", call -> {
            JsonObject user = call.requireUser();
            JsonObject work = work(call);
            if (toggle(call, "likes", user, work)) {
                bump(s.user(i(work, "userId")), "likeCnt", call.intParam("status", 1) == 1 ? 1 : -1);
                if (call.intParam("status", 1) == 1) s.message(i(work, "userId"), 3, 1, user, i(work, "workId"), 0, "", 0);
            }
            return null;
        });
        s.on("/social/collect", call -> {
            toggle(call, "collects", call.requireUser(), work(call));
            return null;
        });
        s.on("/social/black", call -> {
            JsonObject user = call.requireUser();
            int type = call.intParam("type", 1); // 1 not interested in a work, 2 block a user
            if (type == 1) s.insert("blocks", obj("userId", i(user, "id"), "type", 1, "workId", i(work(call), "workId")));
            else s.insert("blocks", obj("userId", i(user, "id"), "type", 2,
                    "blockUserId", i(s.need("users", "id", call.intParam("userId", 0), "用户"), "id")));
            return null;
        });
        s.on("/social/transWork", call -> {
            JsonObject user = call.requireUser();
            JsonObject work = work(call);
            bump(work, "transCnt", 1);
            boolean forWatch = call.intParam("isForWatch", 0) == 1 && i(work, "canShare") == 1;
            s.insert("shares", obj("userId", i(user, "id"), "workId", i(work, "workId"),
                    "channel", call.param("channel"), "isForWatch", forWatch ? 1 : 0, "createDate", now(),
                    "expireDate", forWatch ? ApiServer.daysFromNow(Math.max(1, i(work, "shareExpireDays"))) : null));
            return null;
        });
        s.on("/order/buyWork", this::buyWork);
        s.on("/order/buyPrivate", this::buyPrivate);
        s.on("/model/getInfo", call -> {
            JsonObject model = s.need("users", "id", call.intParam("modelUserId", 0), "用户");
            JsonObject simpleUser = s.beans.simpleUser(model, call.viewerId());
            simpleUser.addProperty("workId", s.rows("works").filter(w -> i(w, "userId") == i(model, "id"))
                    .max(Comparator.comparing(w -> s(w, "createDate"))).map(w -> i(w, "workId")).orElse(0));
            return obj("fansCnt", i(model, "fansCnt"), "followCnt", i(model, "followCnt"),
                    "likeCnt", i(model, "likeCnt"), "simpleUser", simpleUser);
        });
        s.on("/search/searchUser", call -> {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").toLowerCase();
            return call.page(s.rows("users").filter(u -> i(u, "id") != call.viewerId())
                    .filter(u -> s.rows("blocks").noneMatch(b -> i(b, "userId") == call.viewerId() && i(b, "blockUserId") == i(u, "id")))
                    .filter(u -> (s(u, "nickName") + " " + s(u, "beautyId") + " " + s(u, "intro")).toLowerCase().contains(keyword))
                    .sorted(Comparator.comparingInt((JsonObject u) -> i(u, "fansCnt")).reversed())
                    .map(u -> obj("simpleUser", s.beans.simpleUser(u, call.viewerId()), "fansCnt", i(u, "fansCnt"))));
        });
        s.on("/search/searchWork", call -> {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword");
            return call.page(works(call).filter(w -> (s(w, "title") + s(w, "intro")).contains(keyword))
                    .sorted(Comparator.comparingInt((JsonObject w) -> i(w, "playCnt")).reversed())
                    .map(w -> s.beans.videoInfo(w, call.user)));
        });
        s.on("/home/organList", call -> {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword");
            return call.page(s.rows("organisations").filter(o -> s(s.user(i(o, "userId")), "nickName").contains(keyword))
                    .sorted(Comparator.comparingInt((JsonObject o) -> i(o, "weight")).reversed())
                    .map(o -> obj("userInfo", s.beans.simpleUser(s.user(i(o, "userId")), call.viewerId()),
                            "organInfo", obj("id", i(o, "id"), "vipLevel", s(o, "vipLevel"), "weight", s(o, "weight"),
                                    "saleAmount", s(o, "saleAmount"), "viewCnt", s(o, "viewCnt")))));
        });
        s.on("/home/organHotTrend", call -> s.need("organisations", "id", call.intParam("organId", 0), "机构").get("hotTrend"));
    }

    private JsonObject work(Call call) throws ApiError {
        return s.need("works", "workId", call.intParam("workId", 0), "作品");
    }

    /** The works the caller has not blocked, newest first. */
    private Stream<JsonObject> works(Call call) {
        return s.rows("works").filter(w -> s.beans.visible(w, call.viewerId())).sorted(ApiServer.newest("createDate"));
    }

    private JsonArray feed(Call call, int vrType, boolean followed) throws ApiError {
        int viewerId = followed ? i(call.requireUser(), "id") : call.viewerId();
        return call.page(works(call).filter(w -> i(w, "vrType") == vrType)
                .filter(w -> !followed || s.beans.follows(viewerId, i(w, "userId")))
                .map(w -> s.beans.videoInfo(w, call.user)));
    }

    /** Sets the caller's like/collect row of the work to status (1 on, 0 off); true when it changed. */
    private boolean toggle(Call call, String table, JsonObject user, JsonObject work) throws ApiError {
        int status = call.intParam("status", 1);
        int userId = i(user, "id");
        int workId = i(work, "workId");
        boolean on = s.rows(table).anyMatch(r -> i(r, "userId") == userId && i(r, "workId") == workId);
        if (on == (status == 1)) return false;
        if (status == 1) s.insert(table, obj("userId", userId, "workId", workId, "createDate", now()));
        else s.delete(table, r -> i(r, "userId") == userId && i(r, "workId") == workId);
        bump(work, table.equals("likes") ? "likeCnt" : "collectCnt", status == 1 ? 1 : -1);
        return true;
    }

    /** type 1 follows, 0 unfollows; both users' counts follow the relation. */
    private Object follow(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject to = s.need("users", "id", call.intParam("toUserId", 0), "用户");
        int userId = i(user, "id");
        int toId = i(to, "id");
        if (userId == toId) throw new ApiError(1006, "不能关注自己");
        boolean follow = call.intParam("type", 1) == 1;
        if (follow == s.beans.follows(userId, toId)) return null;
        if (follow) {
            s.insert("follows", obj("userId", userId, "toUserId", toId, "createDate", now()));
            s.message(toId, 1, 1, user, 0, 0, "", 0);
        } else {
            s.delete("follows", f -> i(f, "userId") == userId && i(f, "toUserId") == toId);
        }
        bump(user, "followCnt", follow ? 1 : -1);
        bump(to, "fansCnt", follow ? 1 : -1);
        return null;
    }

    /** Buys the work for the caller: with points where the work takes them and they suffice, else with coins. */
    private Object buyWork(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject work = work(call);
        if (s.beans.canPlay(work, user)) return s.beans.videoInfo(work, user);
        int price = (int) work.get("price").getAsFloat();
        if (price <= 0) throw new ApiError(1006, "该作品仅限会员观看");
        JsonObject owner = s.user(i(work, "userId"));
        if (s.beans.canUseScore(work, user)) {
            bump(user, "score", -price);
            s.scoreLog(i(user, "id"), 2, -price, i(owner, "id"));
        } else {
            if (i(work, "payType") == 2) throw new ApiError(1003, "积分不足");
            s.spend(user, price);
            s.log(i(user, "id"), 1, 1, -price, 0, i(owner, "id"), i(work, "workId"));
            s.log(i(owner, "id"), 2, 5, price, 0, i(user, "id"), i(work, "workId"));
            s.message(i(owner, "id"), 2, 1, user, i(work, "workId"), 0, "", price);
        }
        int days = i(work, "buyExpireDays");
        s.insert("purchases", obj("id", s.nextId("purchases", "id"), "userId", i(user, "id"),
                "workId", i(work, "workId"), "price", price, "createDate", now(),
                "expireDate", days > 0 ? ApiServer.daysFromNow(days) : null, "removed", 0));
        return s.beans.videoInfo(work, user);
    }

    /** Unlocks a model's contact (telephone, wechat) for the model's contact price, once. */
    private Object buyPrivate(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject model = s.need("users", "id", call.intParam("modelUserId", 0), "用户");
        if (!s.beans.hasContact(model)) throw new ApiError(1006, "该用户未公开联系方式");
        int price = i(model, "privatePrice");
        boolean bought = i(model, "id") == i(user, "id") || s.rows("privateBuys")
                .anyMatch(p -> i(p, "userId") == i(user, "id") && i(p, "modelUserId") == i(model, "id"));
        if (!bought) {
            s.spend(user, price);
            s.insert("privateBuys", obj("userId", i(user, "id"), "modelUserId", i(model, "id"), "price", price,
                    "createDate", now()));
            s.log(i(user, "id"), 1, 2, -price, 0, i(model, "id"), 0);
            s.log(i(model, "id"), 2, 3, price, 0, i(user, "id"), 0);
            s.message(i(model, "id"), 2, 2, user, 0, 0, "", price);
        }
        return obj("modelUserId", i(model, "id"), "price", price, "canBuy", 0, "canLook", 1,
                "telephone", s(model, "telephone"), "wechat", s(model, "wechat"));
    }
}
