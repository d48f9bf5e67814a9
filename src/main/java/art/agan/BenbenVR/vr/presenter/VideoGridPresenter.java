/*
 * Drives the video grid fragment. It pages a keyword-filtered work list into an accumulated list,
 * decides for a chosen work whether to play it or which buy, pay, share or earn dialog to show,
 * and sends like, purchase and watch-transfer requests. Each request is an OkGo call whose
 * onSuccess returns early when the view is gone and otherwise pushes results to the view.
 * loadWorkDetail feeds checkPlayPermission, and the pay-dialog callback calls checkPlayPermission
 * again. The likeRunning and transWorkRunning flags drop a second like or transfer call while one
 * is in flight, and onFinish clears them.
 */
package art.agan.BenbenVR.vr.presenter;

import mvp.BasePresenter;
import app.storage.WatchShareState;
import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.UserInfo;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent;
import art.agan.BenbenVR.vr.fragment.FindVideoGridFragment;

import com.android.base.model.LzyResponse;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VideoGridPresenter extends BasePresenter<FindVideoGridFragment> {
    /**
     * Sent as pageSize on each list request; a page shorter than this is still appended and still
     * advances page.
     */
    private final int pageSize = 20;
    /**
     * 1-based number of the next page to request; a refresh resets it, and only a non-empty page
     * advances it.
     */
    public int page = 1;

    public String keyword = "";

    /**
     * Every work loaded since the last refresh, in page order; a refresh clears it before page 1
     * is requested.
     */
    public List<VideoInfo> videos = new ArrayList<>();

    /**
     * True while a transfer request is in flight, so syncTransWork ignores overlapping calls.
     */
    private boolean transWorkRunning = false;

    public void showDetail(VideoInfo video) {
        getView().onMemberCenterClick(video);
    }

    /**
     * Picks the dialog in a fixed priority: score purchase first, then the pay dialog when the
     * work is buyable or category is a code from 1 to 4, then sharing, and otherwise the
     * earn-or-charge dialog. Category is the code chosen in loadWorkDetail, not the work's own
     * category. For example, a free yearly work opened by a non-yearly member arrives as 4 and
     * opens the pay dialog unless canUseScore is 1.
     */
    public void checkPlayPermission(VideoInfo video, int videoId, int category) {
        if (video.canUseScore == 1) {
            getView().showBuyDialog(video);
        } else if (video.canBuy == 1 || category == 1 || category == 2 || category == 3 || category == 4) {
            ((FindVideoGridFragment) getView()).showPayDialog(videoId, video, category, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer status) {
                    // After a pay status of 1 or 3, rechecks with category 0, so only the work's
                    // flags pick the next dialog; any other status ends the flow.
                    if (status == 1 || status == 3) {
                        checkPlayPermission(video, videoId, 0);
                    }
                    return Unit.INSTANCE;
                }
            });
        } else if (video.canShare == 1) {
            getView().showShareDialog(videoId);
        } else {
            getView().showEarnOrChargeDialog(video);
        }
    }

    public interface ResultListener {
        void onResult(int result);
    }

    public void showMenu(VideoInfo video) {
        getView().onMemberExpireClick(video);
    }

    /**
     * Fetches the work's detail and either plays it or routes it to checkPlayPermission; user is
     * only read for member works that are not directly playable.
     */
    public void loadWorkDetail(final int workId, UserInfo user) {
        OkGo.<LzyResponse<VideoInfo>>get("https://app.vrapp.example/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        VideoInfo videoInfo = response.body().data;

                        // canPlay 1 overrides both category and membership.
                        if (videoInfo.canPlay == 1) {
                            //直接播放
                            getView().playVideo(videoInfo);
                        } else {
                            int category = videoInfo.category;
                            if (category == 0) {
                                getView().playVideo(videoInfo);
                            } else if (category == 1) {//月会员视频
                                // Monthly works play for vipLevel 1 or 2. Others get code 1 when
                                // priced and 2 when free; for example, vipLevel 0 and price 30
                                // gives checkPlayPermission(..., 1).
                                if (user.vipLevel == 2 || user.vipLevel == 1) {
                                    getView().playVideo(videoInfo);
                                } else {
                                    if (videoInfo.price > 0) {
                                        checkPlayPermission(videoInfo, workId, 1);
                                    } else {
                                        checkPlayPermission(videoInfo, workId, 2);
                                    }

                                }
                                System.out.println("月会员视频");
                            } else if (category == 2) {//年会员视频
                                // Yearly works play only for vipLevel 2; a vipLevel 1 member is
                                // treated like a non-member and gets code 3 or 4 by price.
                                if (user.vipLevel == 2) {
                                    getView().playVideo(videoInfo);
                                } else {

                                    if (videoInfo.price > 0) {
                                        checkPlayPermission(videoInfo, workId, 3);
                                    } else {
                                        checkPlayPermission(videoInfo, workId, 4);
                                    }

                                }
                                System.out.println("年会员视频");
                            } else if (category == 10) {
                                checkPlayPermission(videoInfo, workId, 0);
                            } else {
                                checkPlayPermission(videoInfo, workId, 0);
                            }
                        }
                    }
                });
    }

    /**
     * Requests page, or page 1 after the reset when refresh is true. A refresh replaces the grid
     * and a load-more appends to it; both add the page to videos.
     */
    public void loadWorkList(final boolean refresh) {
        if (refresh) {
            page = 1;
            videos.clear();
        }
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://app.vrapp.example/vrhome/findWorkList")
                .params("page", page)
                .params("pageSize", pageSize)
                .params("keyword", keyword)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        List<VideoInfo> currentPage = response.body().data;
                        // On an empty page, page is not advanced, so the next load-more asks for
                        // the same page again. An empty first page empties the grid.
                        if (currentPage == null || currentPage.size() == 0) {
                            if (refresh) {
                                getView().showVideos(new ArrayList<>());
                            }
                            getView().finishRefresh();
                            return;
                        }
                        // On refresh, videos was cleared first, so after this it equals
                        // currentPage, the same list showVideos receives.
                        videos.addAll(currentPage);
                        if (refresh) {
                            getView().showVideos(currentPage);
                        } else {
                            getView().appendVideos(currentPage);
                        }
                        // An error never reaches this line, so page stays the same and the next
                        // load-more asks for it again.
                        page++;
                    }

                });

    }

    private boolean likeRunning = false;

    /**
     * Toggles the like on a work. On success it updates the shared VideoInfo in place and
     * refreshes only that grid position.
     */
    public void likeWork(final int position, final VideoInfo video) {
        if (likeRunning) {
            return;
        }
        likeRunning = true;
        // Flips hasLike: 1 gives status 0 (unlike), and 0 gives 1 (like).
        final int status = Math.abs(video.hasLike - 1);
        OkGo.<LzyResponse>post("https://app.vrapp.example/social/likeWork")
                .params("status", status)
                .params("workId", video.simpleWork.workId)
                .execute(new JsonCallback<LzyResponse>(getView().getActivity()) {

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared here rather than in onSuccess, so an error or a gone view also
                        // unlocks further likes.
                        likeRunning = false;
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        //刷新某个视频的点赞状态
                        if (getView() == null) {
                            return;
                        }
                        // Local state changes only after the server accepts, so a failed request
                        // leaves hasLike and likeCnt untouched.
                        video.hasLike = status;
                        if (video.hasLike == 0) {
                            video.simpleWork.likeCnt--;
                        } else {
                            video.simpleWork.likeCnt++;
                        }
                        getView().refreshLikeItem(position);

                    }
                });
    }

    /**
     * Runs the transfer sync with refresh set, so a success also asks the view for the play
     * record; the grid list is not reloaded.
     */
    public void refreshWorkList() {
        syncTransWork(true);
    }

    /**
     * Reports the work recorded in WatchShareState. Does nothing when its index is 0 or less, or
     * when a report is pending.
     */
    public void syncTransWork(final boolean refresh) {
        if (WatchShareState.getWatchIndex() <= 0) {
            return;
        }
        if (transWorkRunning) {
            return;
        }
        transWorkRunning = true;
        OkGo.<LzyResponse<?>>post("https://app.vrapp.example/social/transWork")
                .params("channel", WatchShareState.getMode())
                .params("workId", WatchShareState.getWatchIndex())
                .params("isForWatch", WatchShareState.isForWatch() ? 1 : 0)
                .execute(new JsonCallback<LzyResponse<?>>(getView().getActivity()) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        //重置监听参数
                        WatchShareState.reset();
                        // WatchShareState was reset just above after success or error alike, so
                        // one recorded watch is sent at most once before the flag allows the next.
                        transWorkRunning = false;
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<?>> response) {
                        if (getView() == null) {
                            return;
                        }
                        if (refresh) {
                            // OkGo runs onSuccess before onFinish, so isForWatch is read here
                            // before the reset.
                            getView().requestPlayRecord(WatchShareState.isForWatch());
                        }

                    }
                });
    }

    /**
     * 购买视频
     *
     * @param workId
     */
    public void buyWork(int workId) {
        // The dialog callback is given a failure text. On success it first signals the purchased
        // list to reload and then plays the returned work; when the view is gone, neither happens.
        OkGo.<LzyResponse<VideoInfo>>post("https://app.vrapp.example/order/buyWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(), "购买失败") {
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
                        //通知我的购买视频列去中刷新视频列表
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        VideoInfo video = response.body().data;
                        getView().playVideo(video);
                    }
                });
    }

}
