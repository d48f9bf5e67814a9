/*
 * Pages through user search results for the fragment and applies follow or unfollow actions to
 * them. loadUsers sends the current keyword and page, then on a non-empty result either replaces
 * or extends the public users list, asks the view to redraw and advances page. followUser posts a
 * relation change, writes the new relation into the cached entry at the given position, and
 * broadcasts bus events so other screens can refresh. The requesting flag allows only one follow
 * request at a time and is cleared when the request finishes.
 */
package art.agan.BenbenVR.search.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.SearchUserInfo;
import art.agan.BenbenVR.model.event.RefreshFocusEvent;
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent;
import art.agan.BenbenVR.model.event.UpdateFocusStatus;
import art.agan.BenbenVR.search.fragment.SearchUserFragment;

import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchUserPresenter extends BasePresenter<SearchUserFragment> {

    /**
     * Sent as the page size on every search; page is 1-based and always names the next page to
     * fetch.
     */
    private final int pageSize = 20;
    private int page = 1;

    public String keyword = "";
    public int selectedPosition = -1;
    public List<SearchUserInfo> users = new ArrayList<>();
    /**
     * Set before a follow request is posted and cleared in onFinish, so a second tap while a
     * request is in flight is dropped.
     */
    private boolean requesting = false;

    public void loadUsers(boolean isPulldown) {
        if (isPulldown) {
            // A pull-down only resets the page number; the list is cleared later in onSuccess, so
            // the old users stay in place until new data arrives.
            page = 1;
        }
        GetRequest<LzyResponse<List<SearchUserInfo>>> searchUser = OkGo.<LzyResponse<List<SearchUserInfo>>>get("https://service.example/search/searchUser")
                .params("keyword", keyword)
                .params("page", page)
                .params("pageSize", pageSize);
        searchUser.execute(new JsonCallback<LzyResponse<List<SearchUserInfo>>>(getV().getActivity()) {
            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse<List<SearchUserInfo>>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<List<SearchUserInfo>>> response) {
                // The view may have been detached while the request was running.
                if (getV() == null) {
                    return;
                }
                List<SearchUserInfo> data = response.body().data;
                // On an empty page, page is not advanced, so the next load-more asks for the same
                // page again; endRefreshing stops the view's loading indicator.
                if (data == null || data.size() == 0) {
                    getV().endRefreshing();
                    return;
                }
                // Example: a pull-down sets page to 1, the first 20 users replace the list and
                // page becomes 2; a later load-more requests page 2 and appends to it.
                if (page == 1) {
                    users.clear();
                }
                users.addAll(data);
                getV().refreshUserList();
                page++;
            }
        });
    }

    /**
     * relation is sent as "type", and 1 is treated as follow, both in the toast and in
     * UpdateFocusStatus; position must index the clicked entry in users.
     */
    public void followUser(int toUserId, int relation, int position) {
        if (requesting) {
            return;
        }
        requesting = true;
        PostRequest<LzyResponse> followUser = OkGo.<LzyResponse>post("https://service.example/social/follow")
                .params("type", relation)
                .params("toUserId", toUserId);
        followUser.execute(new DialogCallback<LzyResponse>(getV().getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after success or error, so the guard reopens in both cases.
                requesting = false;
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getV() == null) {
                    return;
                }
                // position must still be a valid index into users when the response arrives, or
                // users.get throws.
                SearchUserInfo searchUserInfo = users.get(position);
                searchUserInfo.simpleUser.relation = relation;
                users.set(position, searchUserInfo);
                ToastUtils.showShortToast(getV().getActivity(), relation == 1 ? "已关注" : "取消关注");
                getV().refreshUserList();
                // The three events let other screens refresh their follow lists, user info and the
                // follow state of toUserId.
                Bus.INSTANCE.send(new RefreshFocusEvent());
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
                Bus.INSTANCE.send(new UpdateFocusStatus(toUserId, relation == 1));
            }

            // Overridden without calling super, so DialogCallback's own error handling is skipped;
            // requesting is still cleared in onFinish.
            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
            }
        });
    }
}
