/*
 * Loads follower messages page by page for FansMessageFragment, deletes messages and toggles
 * following for a follower. Paging keeps page and the fans list in step with the fragment: refresh
 * resets both, each non-empty page is appended and advances page, and a short, empty or failed
 * page ends paging. toggleFollow posts the new follow state, writes it into every fans entry with
 * that userId, redraws the row and sends three events on the Bus. The loading flag lets only one
 * follow request run at a time.
 */
package art.agan.BenbenVR.message.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.message.fragment.FansMessageFragment;
import art.agan.BenbenVR.model.MsgFansInfo;
import art.agan.BenbenVR.model.event.RefreshFocusEvent;
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent;
import art.agan.BenbenVR.model.event.UpdateFocusStatus;

import com.android.base.model.LzyResponse;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class FansPresenter extends mvp.BasePresenter<FansMessageFragment> {

    public int page = 1, pageSize = 10;
    public List<MsgFansInfo> fans = new ArrayList<>();
    /**
     * Set when a follow request starts and cleared in onFinish, so toggleFollow calls made while
     * one is pending return at once.
     */
    private boolean loading = false;

    private void loadFans(boolean refresh) {
        if (refresh) {
            page = 1;
            fans.clear();
        }
        GetRequest<LzyResponse<List<MsgFansInfo>>> request = OkGo.<LzyResponse<List<MsgFansInfo>>>get("https://api.service.example/message/fansList")
                .params("page", page)
                .params("pageSize", pageSize);

        request.execute(new JsonCallback<LzyResponse<List<MsgFansInfo>>>(getMvpView().getActivity()) {
            @Override
            public void onError(Response<LzyResponse<List<MsgFansInfo>>> response) {
                super.onError(response);
                if (getMvpView() == null) return;
                // A failure only ends paging in the view; page and fans keep their earlier
                // values.
                getMvpView().showNoMoreData();
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgFansInfo>>> response) {
                if (getMvpView() == null) return;
                List<MsgFansInfo> fanList = response.body().data;
                fans.addAll(fanList);
                if (fanList.size() > 0) {
                    if (refresh) {
                        getMvpView().setFansData(fanList);
                    } else {
                        getMvpView().addFansData(fanList);
                    }
                    // With pageSize 10, 10 items leave paging open and move page to 2; 4 items end
                    // paging but still advance page.
                    if (fanList.size() < pageSize) {
                        getMvpView().showNoMoreData();
                    }
                    page++;
                } else {
                    getMvpView().showNoMoreData();
                }
            }
        });
    }

    /**
     * Unlike the other list presenters, the item leaves both fans and the fragment before the
     * request is sent, and neither callback puts it back, so the row stays removed whatever the
     * server answers.
     */
    public void deleteFan(int messageId, int position) {
        fans.remove(position);
        getMvpView().removeItem(position);

        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.service.example/message/delete")
                .params("messageId", messageId);
        request.execute(new DialogCallback<LzyResponse>(getMvpView().getActivity(), "删除失败") {
            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
            }
        });
    }

    public void refresh(boolean refresh) {
        loadFans(refresh);
    }

    public void toggleFollow(int userId, int relation, int position) {
        if (loading) return;
        loading = true;
        // relation in fan item represents the relation: 1 follow, 2 fan, 3 friend
        int newRelation = (relation == 0 || relation == 2) ? 1 : 0; // toggle
        // Example: relation 0 or 2 sends type 1; relation 1 or 3 sends type 0. The same value
        // becomes the stored relation on success.
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.service.example/social/follow")
                .params("type", newRelation)
                .params("toUserId", userId);
        request.execute(new JsonCallback<LzyResponse>(getMvpView().getActivity(), "操作失败") {
            // Failures do nothing here; loading is cleared in onFinish, not in this method.
            @Override
            public void onError(Response<LzyResponse> response) {

            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (getMvpView() == null) return;
                // Every entry with this userId gets the new relation, though only the row at
                // position is redrawn.
                for (int i = 0; i < fans.size(); i++) {
                    if (fans.get(i).userId == userId) {
                        fans.get(i).relation = newRelation;
                    }
                }
                getMvpView().refreshItem(position);

                Bus.INSTANCE.send(new UpdateFocusStatus(userId, newRelation==1));
                Bus.INSTANCE.send(new RefreshFocusEvent());
                Bus.INSTANCE.send(new RefreshUserInfoEvent());

            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;

            }
        });
    }
}
