/*
 * Loads one model's works page by page for MineVrVideoFragment and adds every page to the public
 * works list, which the view reads after showVideos. modelUserId must be set before reloadWorks,
 * because each request sends it together with type 1.
 */
package art.agan.BenbenVR.me.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.me.fragment.MineVrVideoFragment;
import art.agan.BenbenVR.model.VideoInfo;

import mvp.BasePresenter;
import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class MineVrVideoPresenter extends BasePresenter<MineVrVideoFragment> {

    private final int pageSize = 20;
    private int page = 1;

    public int modelUserId;
    public List<VideoInfo> works = new ArrayList<>();

    private void fetchMineWorks() {
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.vrstudio.example/work/modelWorkList")
                .params("type", 1)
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
                        List<VideoInfo> worksList = response.body().data;
                        // A null list is ignored. An empty list still triggers showVideos, but
                        // page stays the same and finishLoadMore ends load-more.
                        if (null != worksList) {
                            works.addAll(worksList);
                            getView().showVideos();
                            if (worksList.size() > 0) {
                                page += 1;
                            } else {
                                getView().finishLoadMore();
                            }
                        }

                    }
                });
    }

    /**
     * Reset clears works and returns to page 1 before the request, so the list is rebuilt from the
     * first page. Without reset, the next page is appended to what is already held.
     */
    public void reloadWorks(boolean reset) {
        if (reset) {
            page = 1;
            works.clear();
        }
        fetchMineWorks();
    }
}
