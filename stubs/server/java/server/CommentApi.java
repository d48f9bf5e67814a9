// API server stand-in, comments area: a work's comments (main comments and their replies), adding,
// deleting and liking them. A comment row with mainId 0 is a main comment, else a reply to mainId.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;

import server.ApiServer.ApiError;
import server.ApiServer.Call;

import static server.ApiServer.bump;
import static server.ApiServer.i;
import static server.ApiServer.now;
import static server.ApiServer.obj;
import static server.ApiServer.s;

/**
 * Registers the comment endpoints on the ApiServer it is built with, and all of them read and
 * write the shared "comments" and "commentLikes" tables. The list endpoints page either a work's
 * main comments, newest first, or one main comment's replies, oldest first, and shape each row
 * through view for the caller. The helpers main and sub look a comment up and reject the wrong
 * kind, so each Main/Sub pair of endpoints differs only in that lookup. Adding, deleting and
 * liking keep the work's commentCnt and the comment's likeCnt equal to the rows, and send messages
 * to the owner.
 */
class CommentApi {
    private final ApiServer s;

    CommentApi(ApiServer server) {
        s = server;
        s.on("/comment/listMain", call -> {
            int workId = i(s.need("works", "workId", call.intParam("workId", 0), "作品"), "workId");
            // createDate only has whole seconds, so comments made in the same second are ordered
            // by id, higher first: ids 7 and 8 from one second list as 8, 7.
            return call.page(s.rows("comments").filter(c -> i(c, "workId") == workId && i(c, "mainId") == 0)
                    .sorted(ApiServer.newest("createDate").thenComparing(c -> -i(c, "commentId")))
                    .map(c -> view(c, call.viewerId())));
        });
        s.on("/comment/listSub", call -> {
            int mainId = call.intParam("mainId", 0);
            // The mainId != 0 test makes a missing mainId give an empty page; without it the
            // filter would return every main comment, since those rows hold mainId 0.
            return call.page(s.rows("comments").filter(c -> i(c, "mainId") == mainId && mainId != 0)
                    .sorted(Comparator.comparingInt(c -> i(c, "commentId")))
                    .map(c -> view(c, call.viewerId())));
        });
        s.on("/comment/addMain", call -> add(call, 0));
        // Going through main means mainId must name a main comment, so replies never nest: a
        // reply's id as mainId fails with 1005.
        s.on("/comment/addSub", call -> add(call, i(main(call.intParam("mainId", 0)), "commentId")));
        s.on("/comment/delMain", call -> delete(call, main(call.intParam("mainId", 0))));
        s.on("/comment/delSub", call -> delete(call, sub(call.intParam("subId", 0))));
        s.on("/comment/likeMain", call -> like(call, main(call.intParam("mainId", 0))));
        s.on("/comment/likeSub", call -> like(call, sub(call.intParam("subId", 0))));
    }

    private JsonObject main(int id) throws ApiError {
        JsonObject c = s.need("comments", "commentId", id, "评论");
        if (i(c, "mainId") != 0) throw new ApiError(1005, "评论不存在");
        return c;
    }

    private JsonObject sub(int id) throws ApiError {
        JsonObject c = s.need("comments", "commentId", id, "评论");
        if (i(c, "mainId") == 0) throw new ApiError(1005, "评论不存在");
        return c;
    }

    /** CommentInfo: the comment, its author, the viewer's like and (for a main comment) its reply count. */
    private JsonObject view(JsonObject c, int viewerId) {
        JsonObject work = s.work(i(c, "workId"));
        int id = i(c, "commentId");
        return obj("commentId", id, "mainCommentId", i(c, "mainId"), "content", s(c, "content"),
                "createDate", s(c, "createDate"), "likeCnt", i(c, "likeCnt"),
                "isLike", s.rows("commentLikes").anyMatch(l -> i(l, "commentId") == id && i(l, "userId") == viewerId) ? 1 : 0,
                "subCnt", s.rows("comments").filter(r -> i(r, "mainId") == id).count(),
                "hotSubComment", new JsonArray(),
                "isWorkAuthor", i(c, "userId") == i(work, "userId") ? 1 : 0,
                "simpleUser", s.beans.simpleUser(s.user(i(c, "userId")), viewerId));
    }

    private Object add(Call call, int mainId) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject work = s.need("works", "workId", call.intParam("workId", 0), "作品");
        // The parent row cannot be null here because main already found it; this only stops a
        // reply from attaching to a comment on another work.
        if (mainId != 0 && i(s.row("comments", "commentId", mainId), "workId") != i(work, "workId")) {
            throw new ApiError(1002, "评论不属于该作品");
        }
        // call.text runs while the row's arguments are built, before insert, so a blank or missing
        // content fails with 1002 and stores nothing.
        JsonObject c = s.insert("comments", obj("commentId", s.nextId("comments", "commentId"),
                "workId", i(work, "workId"), "userId", i(user, "id"), "mainId", mainId,
                "content", call.text("content"), "likeCnt", 0, "createDate", now()));
        bump(work, "commentCnt", 1);
        // Sends message type 4 (comment), subtype 1 for a main comment and 2 for a reply; message
        // drops it when the commenter owns the work.
        s.message(i(work, "userId"), 4, mainId == 0 ? 1 : 2, user, i(work, "workId"), i(c, "commentId"), s(c, "content"), 0);
        return view(c, i(user, "id"));
    }

    /** The author or the work's owner may delete; a main comment goes with its replies. */
    private Object delete(Call call, JsonObject c) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject work = s.work(i(c, "workId"));
        if (i(c, "userId") != i(user, "id") && i(work, "userId") != i(user, "id")) {
            throw new ApiError(1007, "无权删除该评论");
        }
        int id = i(c, "commentId");
        // The count is taken before the delete because the rows are gone afterwards. A main
        // comment with two replies gives 3, while a reply gives 1.
        long gone = s.rows("comments").filter(r -> i(r, "commentId") == id || i(r, "mainId") == id).count();
        s.delete("comments", r -> i(r, "commentId") == id || i(r, "mainId") == id);
        bump(work, "commentCnt", (int) -gone);
        return null;
    }

    /** status 1 likes, 0 unlikes; a new like tells the comment's author (like message type 2). */
    private Object like(Call call, JsonObject c) throws ApiError {
        JsonObject user = call.requireUser();
        int id = i(c, "commentId");
        int userId = i(user, "id");
        // Any status other than 1 counts as an unlike.
        boolean like = call.intParam("status", 1) == 1;
        boolean liked = s.rows("commentLikes").anyMatch(l -> i(l, "commentId") == id && i(l, "userId") == userId);
        // A repeated like, or an unlike without a like, changes nothing, so likeCnt never drifts
        // from the commentLikes rows.
        if (like == liked) return null;
        if (like) {
            s.insert("commentLikes", obj("commentId", id, "userId", userId, "createDate", now()));
            s.message(i(c, "userId"), 3, 2, user, i(c, "workId"), id, s(c, "content"), 0);
        } else {
            s.delete("commentLikes", l -> i(l, "commentId") == id && i(l, "userId") == userId);
        }
        bump(c, "likeCnt", like ? 1 : -1);
        return null;
    }
}
