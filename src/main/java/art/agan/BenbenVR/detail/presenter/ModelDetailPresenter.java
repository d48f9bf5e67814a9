/*
 * Presenter for a model's profile screen that sends network requests for profile data, following,
 * blacklisting, contact unlocking and shared-work transfer, and reports results to the attached
 * view or over the event bus. loadModelInfo fills modelInfo, and addToBlacklist and toggleFollow
 * read modelInfo.simpleUser, so they need a successful load first. Each request reads
 * getView().getContext() when it is sent, so the view must be attached then. Callbacks check
 * getView() again because the response can arrive after the view detaches.
 */
package art.agan.BenbenVR.detail.presenter;

import android.text.TextUtils;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.ModelInfo;
import art.agan.BenbenVR.model.SecretInfo;
import art.agan.BenbenVR.model.event.DeleteCurrentVideoItemEvent;
import art.agan.BenbenVR.model.event.RefreshFocusEvent;
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent;
import art.agan.BenbenVR.model.event.RefreshPublicVideoEvent;
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent;
import art.agan.BenbenVR.model.event.UpdateFocusStatus;

import app.storage.WatchShareState;

import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import mvp.BasePresenter;
import art.agan.BenbenVR.detail.activity.ModelDetailView;

public class ModelDetailPresenter extends BasePresenter<ModelDetailView> {
    /**
     * Set by the caller before loadModelInfo or unlockContact, both of which send it as
     * modelUserId.
     */
    public int modelUserId;
    public int workId;
    public ModelInfo modelInfo;
    /**
     * Guards toggleFollow against a second request while one is pending; cleared in onFinish.
     */
    private boolean followInProgress = false;

  

    public void addToBlacklist() {
        PostRequest postRequest = OkGo.post("https://api.shop.example/social/black")
                .params("userId",modelInfo.simpleUser.userId)
                .params("type", 2);
        postRequest.execute(new JsonCallback<LzyResponse<Object>>(getView().getContext()) {
            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                if (getView() == null) {
                    return;
                }
                // Both the bus event and the toast depend on the view still being attached when
                // the response arrives.
                Bus.INSTANCE.send(new DeleteCurrentVideoItemEvent(0));

                ToastUtils.showShortToast(getView().getContext(),"已经加入黑名单");
            }
        });
    }

    public void unlockContact() {
        PostRequest postRequest = (PostRequest
                ) OkGo.post("https://api.shop.example/order/buyPrivate")
                .params("modelUserId", modelUserId);
        postRequest.execute(new JsonCallback<LzyResponse<SecretInfo>>(getView().getContext(),
                "打赏失败") {
            @Override
            public void onError(Response<LzyResponse<SecretInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<SecretInfo>> response) {
                if (getView() == null) {
                    return;
                }
                SecretInfo secretInfo = response.body().data;
                // The contact is shown when at least one of telephone or wechat is non-empty; if
                // both are empty the view is not called.
                if (!(TextUtils.isEmpty(secretInfo.telephone) && TextUtils.isEmpty(secretInfo.wechat))) {
                    getView().showContact(secretInfo.telephone, secretInfo.wechat);
                }
            }
        });
    }

    public void loadModelInfo() {
        GetRequest getRequest = OkGo.get("https://api.shop.example/model/getInfo")
                .params("modelUserId", modelUserId);
        getRequest.execute(new JsonCallback<LzyResponse<ModelInfo>>(getView().getContext()) {
            @Override
            public void onError(Response<LzyResponse<ModelInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<ModelInfo>> response) {
                if (getView() == null) {
                    return;
                }
                // modelInfo is overwritten even when the response carries null, but the view is
                // told only when data arrived.
                modelInfo = response.body().data;
                if (modelInfo != null) {
                    getView().onModelInfoLoaded();
                }
            }
        });
    }
 

    public void toggleFollow() {
        if (followInProgress) {
            return;
        }
        followInProgress = true;
        // Relation 0 or 2 sends type 1, and any other relation sends 0. Example: relation 1 sends
        // 0, and on success relation becomes 0 and fansCnt drops by one; relation 2 sends 1,
        // becomes 1 and fansCnt rises by one.
        int followType = modelInfo.simpleUser.relation == 0 || modelInfo.simpleUser.relation == 2 ? 1 : 0;
        PostRequest postRequest = OkGo.post("https://api.shop.example/social/follow")
                .params("type", followType)
                .params("toUserId", modelInfo.simpleUser.userId);
        postRequest.execute(new JsonCallback<LzyResponse>(getView().getContext()) {
            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or error, so the guard is released either way.
                followInProgress = false;
            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                // If the view detached, the local relation, the fan count and the bus events are
                // all left unchanged even though the request succeeded.
                if (getView() == null) {
                    return;
                }
                modelInfo.simpleUser.relation = followType;
                if (modelInfo.simpleUser.relation == 1) {
                    modelInfo.fansCnt++;
                } else {
                    modelInfo.fansCnt--;
                }
                getView().onFollowStateChanged();

                UpdateFocusStatus updateFocusStatus = new UpdateFocusStatus(modelInfo.simpleUser.userId, followType == 1);
                Bus.INSTANCE.send(updateFocusStatus);
                Bus.INSTANCE.send(new RefreshFocusEvent());
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
                Bus.INSTANCE.send(new RefreshPublicVideoEvent());
            }
        });
    }

    /** 提交待转移的分享作品，完成后清除记录 */
    public void transferSharedWork() {
        // With a watch index of zero or below, no request is sent and the stored share state is
        // kept.
        if (WatchShareState.getWatchIndex() <= 0) {
            return;
        }
        PostRequest postRequest = (PostRequest
                ) ((PostRequest
                ) ((PostRequest
                ) OkGo.post("https://api.shop.example/social/transWork")
                .params("channel", WatchShareState.getMode()))
                .params("workId", WatchShareState.getWatchIndex()))
                .params("isForWatch", WatchShareState.isForWatch() ? 1 : 0);
        postRequest.execute(new JsonCallback<LzyResponse>(getView().getContext()) {
            @Override
            public void onError(Response<LzyResponse> response) {
                // Failure clears the stored share too, the same as success.
                WatchShareState.reset();
            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                // The stored share is cleared even when the screen is gone, so it is not sent twice.
                WatchShareState.reset();
                if (getView() == null) {
                    return;
                }
                // Only RefreshMyBuyVideoEvent goes out here; the view itself gets no call.
                Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
            }
        });
    }

}
