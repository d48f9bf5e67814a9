// API server stand-in, reports area: the report reasons, and the reports of a work or a user, stored
// with the reasons ticked (reasonIds as the app sends them, comma-separated).
package server;

import com.google.gson.JsonObject;

import server.ApiServer.ApiError;
import server.ApiServer.Call;

import static server.ApiServer.i;
import static server.ApiServer.now;
import static server.ApiServer.obj;

class ReportApi {
    private final ApiServer s;

    ReportApi(ApiServer server) {
        s = server;
        s.on("/report/reasonList", call -> ApiServer.array(s.rows("reportReasons")));
        s.on("/report/work", call -> report(call, 1,
                i(s.need("works", "workId", call.intParam("workId", 0), "作品"), "workId")));
        s.on("/report/user", call -> report(call, 2,
                i(s.need("users", "id", call.intParam("userId", 0), "用户"), "id")));
    }

    /** type 1 a work, 2 a user; at least one reason, each one of the listed reasons. */
    private Object report(Call call, int type, int targetId) throws ApiError {
        JsonObject user = call.requireUser();
        String reasonIds = call.text("reasonIds");
        for (String id : reasonIds.split(",")) {
            if (id.trim().isEmpty()) continue;
            int reason;
            try {
                reason = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(1002, "参数错误 reasonIds");
            }
            s.need("reportReasons", "id", reason, "举报理由");
        }
        s.insert("reports", obj("id", s.nextId("reports", "id"), "userId", i(user, "id"), "type", type,
                "targetId", targetId, "reasonIds", reasonIds, "createDate", now()));
        return null;
    }
}
