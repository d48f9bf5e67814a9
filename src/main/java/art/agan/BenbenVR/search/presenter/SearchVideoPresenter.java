/*
 * Searches videos with paging, decides whether a chosen work may play, and handles purchase and
 * share reporting for the fragment. loadVideo fetches a work's detail and then either plays it or
 * passes a dialog code to checkVideoAccess, based on canPlay, category, the user's vipLevel and
 * price. checkVideoAccess picks which dialog the view shows and can call itself again from the
 * purchase dialog's result callback. transferWork reports a shared work taken from WatchShareState
 * and resets that state once the request ends. buyVideo buys a work and plays the video the server
 * returns.
 */
package art.agan.BenbenVR.search.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.UserInfo;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent;
import art.agan.BenbenVR.search.fragment.SearchVideoFragment;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import mvp.BasePresenter;
import app.storage.WatchShareState;

import com.eightbitlab.rxbus.Bus;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SearchVideoPresenter extends BasePresenter<SearchVideoFragment> {

    /**
     * Sent as the page size on every search; page is 1-based and names the next page to fetch.
     */
    private final int pageSize = 20;
    public int page = 1;
    public String keyword = "";

    public List<VideoInfo> videos = new ArrayList<>();

    /**
     * Guards transferWork only: set before the post and cleared in onFinish.
     */
    private boolean requesting = false;

    public void openVideo(VideoInfo video) {
        getV().openMemberCenterBuyOnly(video);
    }

    //看视频需要判断的逻辑
    public void checkVideoAccess(VideoInfo video, int workId, int showDialog) {
        // canUseScore == 1 takes precedence over every other flag and dialog code.
        if (video.canUseScore == 1) {
            getV().showExpiredPurchaseDialog(video);
            return;
        }
        // showDialog values 1 to 4 come from loadVideo's category branches; 0 means no forced
        // dialog, so the purchase dialog appears only if canBuy is 1.
        if (video.canBuy == 1 || showDialog == 1 || showDialog == 2 || showDialog == 3 || showDialog == 4) {
            getV().showPurchaseDialog(workId, video, showDialog, new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer integer) {
                    // A result of 1 or 3 re-runs the check with showDialog 0. On that pass the
                    // purchase dialog shows again only if canBuy is 1; otherwise the share dialog
                    // or the earn-or-charge dialog appears.
                    if (integer == 1 || integer == 3) {
                        checkVideoAccess(video, workId, 0);
                    }
                    return Unit.INSTANCE;
                }
            });
        } else if (video.canShare == 1) {
            getV().showShareDialog(workId);
        } else {
            getV().showEarnOrChargeDialog(video);
        }
    }

    public void showVideoInfo(VideoInfo video) {
        getV().openMemberCenterRenew(video);
    }

    /**
     * userInfo supplies only vipLevel, which decides whether member-category works play without a
     * dialog.
     */
    public void loadVideo(int workId, UserInfo userInfo) {
        GetRequest<LzyResponse<VideoInfo>> request = OkGo.<LzyResponse<VideoInfo>>get("https://service.example/work/detail")
                .params("workId", workId);
        request.execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);
                if (getV() == null) {
                    return;
                }
                // The detail data is used without a null check.
                VideoInfo video = response.body().data;
                // canPlay == 1 plays the video regardless of category.
                if (video.canPlay == 1) {
                    getV().playVideo(video);
                } else {
                    // Category 0 plays. Category 1 plays for vipLevel 1 or 2, and category 2 only
                    // for vipLevel 2. Otherwise the code depends on price: 1 or 3 when price > 0,
                    // and 2 or 4 when it is free. Category 10 and any other value pass 0. Example:
                    // category 2, vipLevel 1, price 5.0 gives checkVideoAccess(video, workId, 3),
                    // which shows the purchase dialog.
                    switch (video.category) {
                        case 0:
                            getV().playVideo(video);
                            break;
                        case 1:
                            if (userInfo.vipLevel == 2 || userInfo.vipLevel == 1) {
                                getV().playVideo(video);
                            } else if (video.price > 0.0f) {
                                checkVideoAccess(video, workId, 1);
                            } else {
                                checkVideoAccess(video, workId, 2);
                            }
                            System.out.println("月会员视频");
                            break;
                        case 2:
                            if (userInfo.vipLevel == 2) {
                                getV().playVideo(video);
                            } else {
                                if (video.price > 0.0f) {
                                    checkVideoAccess(video, workId, 3);
                                } else {
                                    checkVideoAccess(video, workId, 4);
                                }

                            }
                            System.out.println("年会员视频");
                            break;
                        case 10:
                            checkVideoAccess(video, workId, 0);
                            break;
                        default:
                            checkVideoAccess(video, workId, 0);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Unlike the user search, a pull-down empties videos before the request is sent.
     * isPullDown decides whether the view replaces or appends, and page advances
     * only on non-empty data.
     */
    public void loadVideos(boolean isPullDown) {
        if (isPullDown) {
            page = 1;
            videos.clear();
        }
        GetRequest<LzyResponse<List<VideoInfo>>> request = OkGo.<LzyResponse<List<VideoInfo>>>get("https://service.example/search/searchWork")
                .params("keyword", keyword)
                .params("page", page)
                .params("pageSize", pageSize);
        request.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse<List<VideoInfo>>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<List<VideoInfo>>> response) {
                if (getV() == null) {
                    return;
                }
                List<VideoInfo> data = response.body().data;
                // On an empty page, page stays put and the view stops loading; after a pull-down
                // this leaves videos empty, because it was cleared before the request.
                if (data == null || data.size() == 0) {
                    getV().stopLoading();
                    return;
                }
                videos.addAll(data);
                // isPullDown is captured from the call. The view receives only this page's data,
                // either to replace or to append, while videos keeps the running total.
                if (isPullDown) {
                    getV().showVideos(data);
                } else {
                    getV().appendVideos(data);
                }
                // page advances only after a non-empty page, so a failed or empty load-more
                // retries the same page number.
                page++;
            }
        });
    }

    /**
     * Reports the current shared work and asks the view to request its info afterwards.
     */
    public void transferCurrentWork(){
        transferWork(true);
    }

    public void transferWork(boolean needReport){
        // With no positive watch index, it returns without sending anything or touching
        // requesting.
        if (WatchShareState.getWatchIndex() <= 0) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        PostRequest<LzyResponse<?>> transWork = OkGo.<LzyResponse<?>>post("https://service.example/social/transWork")
                .params("channel", WatchShareState.getMode())
                .params("workId", WatchShareState.getWatchIndex())
                .params("isForWatch", WatchShareState.isForWatch() ? 1 : 0);
        transWork.execute(new JsonCallback<LzyResponse<?>>(getV().getActivity()) {

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the share state here consumes it whether the post succeeded or failed.
                // OkGo calls onSuccess before onFinish, so onSuccess still reads the un-reset
                // isForWatch value.
                WatchShareState.reset();
                requesting = false;
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<?>> response) {
                if (getV() == null) {
                    return;
                }
                if (needReport){
                    getV().requestSharedWorkInfo(WatchShareState.isForWatch());
                }

            }
        });
    }

    //购买视频
    public void buyVideo(int workId) {
        // Unlike transferWork there is no in-flight guard, so repeated calls each post a purchase;
        // the second DialogCallback argument is the failure message.
        PostRequest<LzyResponse<VideoInfo>> buyWork = OkGo.<LzyResponse<VideoInfo>>post("https://service.example/order/buyWork")
                .params("workId", workId);
        buyWork.execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity(), "购买失败") {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);
                if (getV() == null) {
                    return;
                }
                // Sends the event first so purchase lists refresh, then plays the video returned
                // by the purchase response.
                Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                getV().playVideo(response.body().data);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }
        });
    }

    public interface OnResultListener {
        void onResult(int index);
    }

}
