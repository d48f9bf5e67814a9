/*
 * Loads the works the user has bought for MyCinemaFragment, one page at a time, and acts on single
 * works. refreshBoughtWorks drives fetchBoughtWorks, which keeps the next page number in page.
 * openWorkDetail fetches a work's detail and sends it to the view either to play or to offer
 * removal, and removeExpireWork does the removal. purchaseWork buys a work and broadcasts
 * RefreshMyBuyVideoEvent. submitSharedWork posts the share held in WatchShareState and then resets
 * it. Each public method reads getView().getActivity() while it builds its request, so a view must
 * be attached when it is called.
 */
package art.agan.BenbenVR.me.presenter;

import android.text.TextUtils;
import android.util.Log;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.me.fragment.MyCinemaFragment;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent;

import mvp.BasePresenter;
import app.storage.WatchShareState;
import com.android.base.model.LzyResponse;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

public class BoughtVideoPresenter extends BasePresenter<MyCinemaFragment> {

    /**
     * Fixed at 20 items per request. page is 1-based and names the next page to request, not the
     * last one loaded.
     */
    private final int pageSize;
    private int page;
    public int modelUserId;

    public BoughtVideoPresenter() {
        pageSize = 20;
        page = 1;
    }

    /**
     * The first page replaces the view's list and later pages are appended. An empty page 1 shows
     * the no-data state; an empty later page only hides it, because items are already listed.
     * Example: after pages 1 and 2 each return items, page is 3; if page 3 comes back empty, page
     * stays 3 and hideNoData is called.
     */
    private void fetchBoughtWorks() {
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.vrstudio.example/work/buyList")
                .params("type", 2)
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                        super.onError(response);
                        if (null == getView()) {
                            return;
                        }
                        // A failure hides the no-data state rather than showing it, so an error
                        // does not present the list as empty.
                        getView().hideNoData();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        // The view may detach before the response arrives, so the callback checks
                        // it again here.
                        if (null == getView()) {
                            return;
                        }
                        List<VideoInfo> worksList = response.body().data;
                        if (worksList.size() > 0) {
                            if (page == 1) {
                                getView().setVideos(worksList);
                            } else {
                                getView().appendVideos(worksList);
                            }
                            page += 1;
                        } else {
                            if (page == 1) {
                                getView().showNoData();
                            } else {
                                getView().hideNoData();
                            }
                        }
                    }
                });
    }

    /**
     * With reset true, the next request starts again at page 1 and its result replaces the list.
     * With false, it loads the page after the last non-empty one.
     */
    public void refreshBoughtWorks(boolean reset) {
        if (reset) {
            page = 1;
        }
        fetchBoughtWorks();
    }

    /**
     * Requests the full detail of the tapped work, then copies simpleWork and modelInfo from the
     * list item onto that detail. workTimeOut picks the branch: a non-empty value that parses
     * above zero, such as "3", sends the detail to handleVideoClick. An empty string, null or "0"
     * sends workId and the detail to showRemoveDialog.
     */
    public void openWorkDetail(VideoInfo video, String title, String coverImg, String workTimeOut) {
        int workId = video.simpleWork.workId;
        OkGo.<LzyResponse<VideoInfo>>get("https://api.vrstudio.example/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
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

                        VideoInfo data = response.body().data;
                        data.simpleWork = video.simpleWork;
                        data.modelInfo = video.modelInfo;
                        if (!TextUtils.isEmpty(workTimeOut) && Integer.parseInt(workTimeOut) > 0) {
                            getView().handleVideoClick(data);
                        } else {
                            getView().showRemoveDialog(workId, data);
                        }
                    }
                });


    }


    /**
     * Posts the removal of one work by id and reports it through onRemoveSucceeded. It takes the
     * same kind of workId that openWorkDetail passes to showRemoveDialog.
     */
    public void removeExpireWork(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://api.vrstudio.example/work/removeExpireWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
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
                        getView().onRemoveSucceeded();
                    }
                });
    }

    /**
     * Posts the pending share stored in WatchShareState: its index as workId, its mode as channel,
     * and isForWatch as 1 or 0. Nothing is sent when the stored index is zero or negative.
     */
    public void submitSharedWork() {

        int workId = WatchShareState.getWatchIndex();
        if (workId <= 0) {
            return;
        }
        OkGo.<LzyResponse<VideoInfo>>post("https://api.vrstudio.example/social/transWork")
                .params("channel", WatchShareState.getMode())
                .params("workId", workId)
                .params("isForWatch", WatchShareState.isForWatch() ? 1 : 0)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
                    // onFinish runs after both success and error, so the stored share state is
                    // reset whichever way the request ends.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Log.e("TAG", "clearShareInfoclearShareInfoclearShareInfo: 156");

                        WatchShareState.reset();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (null == getView()) {
                            return;
                        }
                        getView().showCurrentVideo();
                    }
                });
    }


    /**
     * Buys one work. On success, RefreshMyBuyVideoEvent goes out on the bus before the view opens
     * the returned video, so subscribers learn of the purchase first.
     */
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

                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        getView().openVideo(response.body().data);
                    }
                });
    }

}
