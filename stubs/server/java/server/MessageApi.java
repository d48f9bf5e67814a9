// API server stand-in, messages area: the caller's interaction messages (fans, rewards, likes,
// comments; written by the follow/buy/like/comment endpoints), system notices, red-point flags, the
// news feed of followed users, and chat rooms.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import server.ApiServer.ApiError;
import server.ApiServer.Call;

import static server.ApiServer.i;
import static server.ApiServer.obj;
import static server.ApiServer.s;

class MessageApi {
    private final ApiServer s;

    MessageApi(ApiServer server) {
        s = server;
        s.on("/message/fansList", call -> list(call, 1));
        s.on("/message/rewardList", call -> list(call, 2));
        s.on("/message/likeList", call -> list(call, 3));
        s.on("/message/commentList", call -> list(call, 4));
        s.on("/message/noticeList", call -> {
            JsonObject user = call.requireUser();
            user.addProperty("readNoticeId", s.rows("notices").mapToInt(n -> i(n, "noticeId")).max().orElse(0));
            return call.page(notices());
        });
        s.on("/message/allList", call -> {
            JsonObject user = call.requireUser();
            List<JsonObject> all = new ArrayList<>();
            // Lists every type without reading it: only a type's own list clears its red point.
            mine(user).forEach(m -> all.add(view(m, i(user, "id"))));
            notices().forEach(n -> all.add(obj("mainType", 5, "messageId", i(n, "noticeId"), "title", s(n, "title"),
                    "content", s(n, "content"), "createDate", s(n, "createDate"))));
            return call.page(all.stream().sorted(ApiServer.newest("createDate")));
        });
        s.on("/message/delete", call -> {
            JsonObject user = call.requireUser();
            JsonObject m = s.need("messages", "messageId", call.intParam("messageId", 0), "消息");
            if (i(m, "userId") != i(user, "id")) throw new ApiError(1007, "无权删除该消息");
            s.delete("messages", r -> r == m);
            return null;
        });
        s.on("/message/newSignal", call -> {
            JsonObject user = call.requireUser();
            return obj("fansFlag", unread(user, 1), "rewardFlag", unread(user, 2), "likeFlag", unread(user, 3),
                    "commentFlag", unread(user, 4),
                    "sysFlag", s.rows("notices").anyMatch(n -> i(n, "noticeId") > i(user, "readNoticeId")) ? 1 : 0);
        });
        s.on("/news/list", this::news);
        s.on("/im/contactList", call -> {
            int me = i(call.requireUser(), "id");
            return call.page(s.rows("rooms").filter(r -> r.getAsJsonArray("userIds").contains(new JsonPrimitive(me)))
                    .map(r -> {
                        JsonArray messages = r.getAsJsonArray("messages");
                        JsonObject last = messages.size() == 0 ? new JsonObject() : messages.get(messages.size() - 1).getAsJsonObject();
                        int other = 0;
                        for (int k = 0; k < r.getAsJsonArray("userIds").size(); k++) {
                            int id = r.getAsJsonArray("userIds").get(k).getAsInt();
                            if (id != me) other = id;
                        }
                        return obj("roomId", s(r, "roomId"), "userId", other,
                                "simpleUser", s.beans.simpleUser(s.user(other), me),
                                "content", s(last, "content"), "updateDate", s(last, "createDate"));
                    }).sorted(ApiServer.newest("updateDate")));
        });
        s.on("/im/messageList", call -> {
            int me = i(call.requireUser(), "id");
            JsonObject room = s.rows("rooms").filter(r -> s(r, "roomId").equals(call.param("roomId"))).findFirst()
                    .orElseThrow(() -> new ApiError(1005, "会话不存在"));
            if (!room.getAsJsonArray("userIds").contains(new JsonPrimitive(me))) {
                throw new ApiError(1007, "无权查看该会话");
            }
            List<JsonObject> items = new ArrayList<>();
            room.getAsJsonArray("messages").forEach(e -> {
                JsonObject m = e.getAsJsonObject();
                items.add(obj("content", s(m, "content"), "createDate", s(m, "createDate"),
                        "sender", s.beans.simpleUser(s.user(i(m, "senderId")), me)));
            });
            return call.page(items.stream());
        });
    }

    private Stream<JsonObject> mine(JsonObject user) {
        return s.rows("messages").filter(m -> i(m, "userId") == i(user, "id"));
    }

    private Stream<JsonObject> notices() {
        return s.rows("notices").sorted(ApiServer.newest("createDate"));
    }

    private int unread(JsonObject user, int mainType) {
        return mine(user).anyMatch(m -> i(m, "mainType") == mainType && !(m.has("read") && m.get("read").getAsBoolean()))
                ? 1 : 0;
    }

    /** One message type's list, newest first; reading it clears that type's red point. */
    private JsonArray list(Call call, int mainType) throws ApiError {
        JsonObject user = call.requireUser();
        mine(user).filter(m -> i(m, "mainType") == mainType).forEach(m -> m.addProperty("read", true));
        return call.page(mine(user).filter(m -> i(m, "mainType") == mainType).sorted(ApiServer.newest("createDate"))
                .map(m -> view(m, i(user, "id"))));
    }

    /** A message row in the fields of MsgFansInfo, MsgShangInfo, MsgZanInfo, MsgCommentInfo and MessageEntity. */
    private JsonObject view(JsonObject m, int me) {
        JsonObject from = s.user(i(m, "fromUserId"));
        JsonObject work = s.work(i(m, "workId"));
        JsonObject out = obj("messageId", i(m, "messageId"), "mainType", i(m, "mainType"), "type", i(m, "type"),
                "userId", i(from, "id"), "nickName", s(from, "nickName"), "avatarUrl", s(from, "avatarUrl"),
                "relation", s.beans.relation(me, i(from, "id")), "workId", i(m, "workId"),
                "showPicUrl", s(work, "coverImg"), "content", s(m, "content"), "amount", i(m, "amount"),
                "createDate", s(m, "createDate"));
        if (i(m, "mainType") == 3 && i(m, "type") == 1) {
            JsonArray others = new JsonArray();
            s.rows("likes").filter(l -> i(l, "workId") == i(m, "workId") && i(l, "userId") != i(from, "id"))
                    .sorted(ApiServer.newest("createDate")).map(l -> s.user(i(l, "userId")))
                    .forEach(u -> others.add(obj("userId", i(u, "id"), "nickName", s(u, "nickName"),
                            "avatarUrl", s(u, "avatarUrl"))));
            out.add("otherLikeUserList", others);
        }
        return out;
    }

    /** What the users the caller follows did: type 1 works they liked, type 2 users they followed. */
    private Object news(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        int me = i(user, "id");
        List<JsonObject> news = new ArrayList<>();
        s.rows("follows").filter(f -> i(f, "userId") == me).map(f -> s.user(i(f, "toUserId"))).forEach(friend -> {
            int id = i(friend, "id");
            JsonArray works = new JsonArray();
            List<JsonObject> likes = new ArrayList<>();
            s.rows("likes").filter(l -> i(l, "userId") == id).sorted(ApiServer.newest("createDate")).forEach(l -> {
                JsonObject w = s.work(i(l, "workId"));
                if (w == null || !s.beans.visible(w, me)) return;
                likes.add(l);
                JsonObject bean = s.beans.simpleWork(w, s.beans.canPlay(w, user));
                bean.addProperty("hasLike", s.rows("likes").anyMatch(x -> i(x, "userId") == me && i(x, "workId") == i(w, "workId")) ? 1 : 0);
                works.add(bean);
            });
            if (works.size() > 0) news.add(obj("type", 1, "createDate", s(likes.get(0), "createDate"),
                    "simpleUser", s.beans.simpleUser(friend, me), "workList", works, "userList", new JsonArray()));
            JsonArray users = new JsonArray();
            List<JsonObject> follows = new ArrayList<>();
            s.rows("follows").filter(f -> i(f, "userId") == id && i(f, "toUserId") != me)
                    .sorted(ApiServer.newest("createDate")).forEach(f -> {
                        JsonObject u = s.user(i(f, "toUserId"));
                        follows.add(f);
                        users.add(obj("userId", i(u, "id"), "nickName", s(u, "nickName"), "avatarUrl", s(u, "avatarUrl"),
                                "fansCnt", i(u, "fansCnt"), "relation", s.beans.relation(me, i(u, "id"))));
                    });
            if (users.size() > 0) news.add(obj("type", 2, "createDate", s(follows.get(0), "createDate"),
                    "simpleUser", s.beans.simpleUser(friend, me), "workList", new JsonArray(), "userList", users));
        });
        return call.page(news.stream().sorted(ApiServer.newest("createDate")));
    }
}
