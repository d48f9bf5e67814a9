/*
 * Pages through a model's works of one type for VideoListFragment and lets the user buy one.
 * Callers set workType and modelUserId, then call refreshWorks; page is public and names the next
 * page to request. purchaseWork posts the order, broadcasts RefreshMyBuyVideoEvent and hands the
 * bought video to onVideoClicked.
 */
package art.agan.BenbenVR.me.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.detail.fragment.VideoListFragment;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent;

import mvp.BasePresenter;
import com.android.base.model.LzyResponse;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ModelVideoPresenter extends BasePresenter<VideoListFragment> {

    private final int pageSize = 20;
    public int page = 1;
    public int workType;
    public int modelUserId;

    public ModelVideoPresenter() {
    }


    private void fetchWorkPage() {
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.vrstudio.example/work/modelWorkList")
                .params("type", workType)
                .params("modelUserId", modelUserId)
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        if (null == getView()) {
                            return;
                        }
                        List<VideoInfo> workList = response.body().data;
                        // Null or empty data calls refreshEmptyState on any page, not only the
                        // first, and leaves page unchanged, so a later call retries the same page.
                        if (null == workList || workList.size() <= 0) {
                            getView().refreshEmptyState();
                        } else {
                            // Example: a reset call loads page 1 through replaceVideos and moves
                            // page to 2. The next non-reset call appends page 2 and moves page to
                            // 3.
                            if (page == 1) {
                                getView().replaceVideos(workList);
                            } else {
                                getView().appendVideos(workList);
                            }

                            page += 1;
                        }
                    }
                });
    }

    /**
     * reset true restarts at page 1, so the result replaces the list. false continues from the
     * current page.
     */
    public void refreshWorks(boolean reset) {
        if (reset) {
            page = 1;
        }
        fetchWorkPage();
    }


    public void purchaseWork(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://api.vrstudio.example/order/buyWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(), "购买失败") {
                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (null == getView()) {
                            return;
                        }

                        // The bus event goes out before the view handles the video, so subscribers
                        // to RefreshMyBuyVideoEvent learn of the purchase first.
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        getView().onVideoClicked(response.body().data);
                    }
                });
    }


}
