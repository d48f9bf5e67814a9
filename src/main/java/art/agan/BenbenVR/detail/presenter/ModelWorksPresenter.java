/*
 * Presenter for a model's works list. It pages through the model's works and checks a single
 * work's access state to choose between opening it and showing a buy, share, score-unlock or
 * locked dialog. It also buys works and submits a pending shared-work transfer. Paging state lives
 * in page, which refresh(true) resets and a non-empty load advances. Requests read
 * getView().getActivity() when sent, so the view must be attached then, and success handlers check
 * it again.
 */
package art.agan.BenbenVR.detail.presenter;

import android.util.Log;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.detail.fragment.ModelWorksView;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent;

import app.storage.WatchShareState;

import com.android.base.model.LzyResponse;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import mvp.BasePresenter;

import java.util.List;

public class ModelWorksPresenter extends BasePresenter<ModelWorksView> {
    public int modelUserId;
    private final int pageSize = 20;
    private int page = 1;

    /**
     * The workId argument, not a value from the response, is what the buy and share dialogs
     * receive.
     */
    public void loadWorkDetail(int workId) {
        GetRequest getRequest = (GetRequest
                ) OkGo.get("https://api.shop.example/work/detail")
                .params("workId", workId);
        getRequest.execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
                VideoInfo videoInfo = response.body().data;
                // canPlay!=1时依次通过 canUseScore/canBuy/canShare 判断
                if (videoInfo.canPlay == 1) {
                    getView().openWork(videoInfo);
                } else if (videoInfo.canUseScore == 1) {
                    // 可用积分解锁
                    getView().showScoreUnlock(videoInfo);
                } else if (videoInfo.canBuy == 1) {
                    // 可购买
                    getView().showBuyDialog(workId, videoInfo);
                } else if (videoInfo.canShare == 1) {
                    // 可分享
                    getView().showShareDialog(workId);
                } else {
                    // 其他锁定情况
                    getView().showLockedDialog(videoInfo);
                }
            }
        });
    }

    /**
     * refresh(false) loads the page after the last one fetched, which is how more items are
     * appended; refresh(true) starts over at page 1.
     */
    public void refresh(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        loadWorks();
    }


    /** 提交待转移的分享作品，结束后清除记录 */
    public void transferSharedWork() {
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
        postRequest.execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
                // The reset runs in onFinish, so the stored share is cleared after success or
                // error, whether or not the view is still attached.
                WatchShareState.reset();
                Log.e("TAG", "clearShareInfoclearShareInfoclearShareInfo: 119");
            }

            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
                getView().onShareTransferred();
            }
        });
    }

    /**
     * On success, RefreshMyBuyVideoEvent is sent on the bus and then the bought work from the
     * response is opened directly.
     */
    public void buyWork(int workId) {
        PostRequest postRequest = (PostRequest
                ) OkGo.post("https://api.shop.example/order/buyWork")
                .params("workId", workId);
        postRequest.execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(),
                "购买失败") {
            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
                Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                getView().openWork(response.body().data);
            }
        });
    }

    /**
     * Fetches type 1 works for modelUserId at the current page, pageSize 20 at a time.
     */
    private void loadWorks() {
        GetRequest getRequest = OkGo.get("https://api.shop.example/work/modelWorkList")
                .params("type", 1)
                .params("modelUserId", modelUserId)
                .params("page", page)
                .params("pageSize", pageSize);
        getRequest.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
            @Override
            public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                // A failed load leaves page as it was, so the same page is requested next time.
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                List<VideoInfo> videoInfos = response.body().data;
                // page advances only on a non-empty result. Example: a refresh loads page 1,
                // replaces the list and sets page to 2; the next load asks for page 2 and appends.
                // If that comes back empty, showNoMoreWorks is called and page stays 2, so a later
                // load asks for page 2 again.
                if (videoInfos != null && videoInfos.size() > 0) {
                    if (page == 1) {
                        getView().setWorks(videoInfos);
                    } else {
                        getView().addWorks(videoInfos);
                    }
                    page++;
                } else {
                    // An empty first page also ends here, so a refresh with no works calls
                    // showNoMoreWorks without clearing the existing list through setWorks.
                    getView().showNoMoreWorks();
                }
            }
        });
    }
}
