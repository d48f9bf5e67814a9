/*
 * Pages through tip messages for MessageShangeActivity and deletes single ones, with the same page
 * and list bookkeeping as RewardPresenter. Because the view is itself an activity, it is passed
 * straight to the callbacks as their context. refresh(true) restarts at page 1 with an empty
 * shangList; each non-empty page is appended, shown and advances page, while short, empty or
 * failed pages end paging. A deleted row leaves the activity only after the server confirms.
 */
package art.agan.BenbenVR.message.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.message.activity.MessageShangeActivity;
import art.agan.BenbenVR.model.MsgShangInfo;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class RewardActivityPresenter extends mvp.BasePresenter<MessageShangeActivity> {

    /**
     * page is the next page to fetch; pageSize 10 also serves as the last-page test.
     */
    public int page = 1, pageSize = 10;
    public List<MsgShangInfo> shangList = new ArrayList<>();

    private void loadRewards(boolean refresh) {
        if (refresh) {
            page = 1;
            shangList.clear();
        }
        GetRequest<LzyResponse<List<MsgShangInfo>>> request = OkGo.<LzyResponse<List<MsgShangInfo>>>get("https://api.service.example/message/rewardList")
                .params("page", page)
                .params("pageSize", pageSize);

        request.execute(new JsonCallback<LzyResponse<List<MsgShangInfo>>>(getMvpView()) {
            @Override
            public void onError(Response<LzyResponse<List<MsgShangInfo>>> response) {
                super.onError(response);
                if (getMvpView() == null) return;
                getMvpView().showNoMoreData();
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgShangInfo>>> response) {
                if (getMvpView() == null) return;
                List<MsgShangInfo> rewardList = response.body().data;
                shangList.addAll(rewardList);
                if (rewardList.size() > 0) {
                    if (refresh) {
                        getMvpView().setRewards(rewardList);
                    } else {
                        getMvpView().addRewards(rewardList);
                    }
                    // Example: a first page of 10 keeps paging open and sets page to 2; a
                    // following page of 3 ends paging and sets page to 3.
                    if (rewardList.size() < pageSize) {
                        getMvpView().showNoMoreData();
                    }
                    page++;
                } else {
                    getMvpView().showNoMoreData();
                }
            }
        });
    }

    public void deleteReward(int messageId, int position) {

        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.service.example/message/delete")
                .params("messageId", messageId);
        request.execute(new DialogCallback<LzyResponse>(getMvpView(), "删除失败") {

            // The override has no body and does not call super, so a failed delete changes nothing
            // here and the row stays.
            @Override
            public void onError(Response<LzyResponse> response) {
            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getMvpView() == null) return;
                getMvpView().removeRewardAt(position);
            }
        });
    }

    public void refresh(boolean refresh) {
        loadRewards(refresh);
    }
}
