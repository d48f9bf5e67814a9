// API server stand-in: the JSON views of users and works that several endpoints answer with, in the
// field names of the app's beans (UserInfo, the simpleUser beans, VideoInfo), and the rules they carry:
// relation, membership, what a viewer may play.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Comparator;

import static server.ApiServer.i;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.s;

class Beans {
    private static final String[] USER_INFO = {"id", "userId", "nickName", "avatarUrl", "backimgUrl", "beautyId",
            "birth", "age", "sex", "area", "city", "constellation", "busiType", "intro", "fansCnt", "followCnt",
            "likeCnt", "mobile", "realName", "telephone", "wechat", "type", "status", "source", "createDate",
            "updateDate", "loginDate", "vipExpireDate"};
    private static final String[] SIMPLE_USER = {"id", "userId", "nickName", "avatarUrl", "backimgUrl", "beautyId",
            "age", "sex", "area", "city", "constellation", "busiType", "intro", "type", "fansCnt"};

    final Gson gson = new Gson();
    private final ApiServer s;

    Beans(ApiServer server) {
        this.s = server;
    }

    /** The logged-in user's own view (UserInfo). */
    JsonObject userInfo(JsonObject user) {
        JsonObject out = copy(user, USER_INFO);
        out.addProperty("vipLevel", vipLevel(user));
        return out;
    }

    /** Another user as the simpleUser/modelInfo beans show them, with the viewer's relation to them. */
    JsonObject simpleUser(JsonObject user, int viewerId) {
        JsonObject out = copy(user, SIMPLE_USER);
        out.addProperty("vipLevel", vipLevel(user));
        out.addProperty("hasPrivateInfo", hasContact(user) ? 1 : 0);
        out.addProperty("relation", relation(viewerId, i(user, "id")));
        return out;
    }

    private static JsonObject copy(JsonObject from, String[] keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) if (from.has(key)) out.add(key, from.get(key));
        return out;
    }

    boolean hasContact(JsonObject user) {
        return !s(user, "telephone").isEmpty() || !s(user, "wechat").isEmpty();
    }

    boolean follows(int userId, int toUserId) {
        return s.rows("follows").anyMatch(f -> i(f, "userId") == userId && i(f, "toUserId") == toUserId);
    }

    /** 0 none, 1 the viewer follows them, 2 they follow the viewer, 3 both. */
    int relation(int viewerId, int otherId) {
        if (viewerId == 0 || viewerId == otherId) return 0;
        return (follows(viewerId, otherId) ? 1 : 0) + (follows(otherId, viewerId) ? 2 : 0);
    }

    /** The membership level while it lasts: 1 monthly, 2 yearly, 0 none or expired. */
    int vipLevel(JsonObject user) {
        return s(user, "vipExpireDate").compareTo(now()) > 0 ? i(user, "vipLevel") : 0;
    }

    /** The viewer's newest purchase of the work (expired or not, not removed), or null. */
    JsonObject purchase(int viewerId, int workId) {
        return s.rows("purchases")
                .filter(p -> i(p, "userId") == viewerId && i(p, "workId") == workId && i(p, "removed") == 0)
                .max(Comparator.comparingInt(p -> i(p, "id"))).orElse(null);
    }

    static boolean active(JsonObject grant) {
        return grant != null && (s(grant, "expireDate").isEmpty() || s(grant, "expireDate").compareTo(now()) > 0);
    }

    /** May the viewer play the work: own work, free, bought, unlocked by a share, or covered by membership. */
    boolean canPlay(JsonObject work, JsonObject viewer) {
        int category = i(work, "category");
        if (category == 0) return true;
        if (viewer == null) return false;
        int viewerId = i(viewer, "id");
        int workId = i(work, "workId");
        return i(work, "userId") == viewerId
                || active(purchase(viewerId, workId))
                || s.rows("shares").anyMatch(sh -> i(sh, "userId") == viewerId && i(sh, "workId") == workId
                && i(sh, "isForWatch") == 1 && active(sh))
                || category == 1 && vipLevel(viewer) >= 1
                || category == 2 && vipLevel(viewer) >= 2;
    }

    /** May the viewer pay for the work with points (payType 0 both, 1 coins only, 2 points only). */
    boolean canUseScore(JsonObject work, JsonObject viewer) {
        int price = (int) work.get("price").getAsFloat();
        return viewer != null && price > 0 && i(work, "payType") != 1 && i(viewer, "score") >= price;
    }

    /** The work as the simpleWork bean shows it; the video address only for who may play it. */
    JsonObject simpleWork(JsonObject work, boolean canPlay) {
        JsonObject out = work.deepCopy();
        if (!canPlay) out.addProperty("videoUrl", "");
        return out;
    }

    boolean visible(JsonObject work, int viewerId) {
        int workId = i(work, "workId");
        int owner = i(work, "userId");
        return s.rows("blocks").noneMatch(b -> i(b, "userId") == viewerId
                && (i(b, "type") == 1 && i(b, "workId") == workId || i(b, "type") == 2 && i(b, "blockUserId") == owner));
    }

    /** VideoInfo: the work, its model, the viewer's like/collect state and what the viewer may do with it. */
    JsonObject videoInfo(JsonObject work, JsonObject viewer) {
        int viewerId = viewer == null ? 0 : i(viewer, "id");
        int workId = i(work, "workId");
        boolean canPlay = canPlay(work, viewer);
        boolean priced = work.get("price").getAsFloat() > 0;
        JsonObject model = s.user(i(work, "userId"));
        JsonObject modelInfo = simpleUser(model, viewerId);
        JsonObject bought = purchase(viewerId, workId);
        JsonArray scroll = new JsonArray();
        s.rows("comments").filter(c -> i(c, "workId") == workId && i(c, "mainId") == 0)
                .sorted(ApiServer.newest("createDate")).limit(10).forEach(c -> {
                    JsonObject author = s.user(i(c, "userId"));
                    scroll.add(obj("commentId", i(c, "commentId"), "userId", i(author, "id"), "content", s(c, "content"),
                            "createDate", s(c, "createDate"), "nickName", s(author, "nickName"),
                            "avatarUrl", s(author, "avatarUrl")));
                });
        JsonObject out = obj("workId", workId, "simpleWork", simpleWork(work, canPlay), "modelInfo", modelInfo,
                "videoUrl", canPlay ? s(work, "videoUrl") : "",
                "category", i(work, "category"), "price", work.get("price").getAsFloat(),
                "payType", i(work, "payType"), "buyExpireDays", i(work, "buyExpireDays"),
                "shareExpireDays", i(work, "shareExpireDays"),
                "canPlay", canPlay ? 1 : 0,
                "canBuy", !canPlay && priced && i(work, "payType") != 2 ? 1 : 0,
                "canUseScore", !canPlay && canUseScore(work, viewer) ? 1 : 0,
                "canShare", !canPlay && viewer != null && i(work, "canShare") == 1 ? 1 : 0,
                "expireDays", bought == null ? "" : String.valueOf(daysLeft(bought)),
                "hasLike", viewer != null && s.rows("likes").anyMatch(l -> i(l, "userId") == viewerId && i(l, "workId") == workId) ? 1 : 0,
                "hasCollect", viewer != null && s.rows("collects").anyMatch(l -> i(l, "userId") == viewerId && i(l, "workId") == workId) ? 1 : 0,
                "willFocus", i(modelInfo, "relation") % 2 == 1 ? 0 : 1,
                "scrollCommentList", scroll);
        for (String key : new String[]{"size", "videoWidth", "videoHeight", "config"}) {
            if (work.has(key)) out.add(key, work.get(key));
        }
        return out;
    }

    /** Days left of a purchase: 0 or less once expired; a purchase without end counts as 9999. */
    static int daysLeft(JsonObject grant) {
        if (s(grant, "expireDate").isEmpty()) return 9999;
        long hours = Duration.between(LocalDateTime.now(),
                LocalDateTime.parse(s(grant, "expireDate"), ApiServer.DATE)).toHours();
        return (int) Math.floorDiv(hours + 23, 24);
    }
}
