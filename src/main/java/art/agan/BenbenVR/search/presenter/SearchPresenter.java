/*
 * Backs the search-recommend fragment: it runs paged user and video searches for keyword, follows
 * or unfollows users, buys videos and decides how a locked video can be opened. Results build up
 * in users and videos with separate page counters, and each reply reaches the view only if the
 * view is still attached. Video access starts at loadVideoDetail, which either plays the video or
 * passes a section code to handleVideoAccess. handleVideoAccess then picks a buy, pay, share or
 * earn dialog. Follow and buy results are also sent as events on Bus.
 */
package art.agan.BenbenVR.search.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.SearchUserInfo;
import art.agan.BenbenVR.model.UserInfo;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.RefreshFocusEvent;
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent;
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent;
import art.agan.BenbenVR.model.event.UpdateFocusStatus;
import art.agan.BenbenVR.search.fragment.SearchRecommFragment;

import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class SearchPresenter extends BasePresenter<SearchRecommFragment> {
    public String keyword = "";
    public int filterType = -1;
    /**
     * Backing list for the user results. followUser indexes into it by position, so that position
     * must refer to this list.
     */
    public List<SearchUserInfo> users = new ArrayList<>();
    /**
     * Holds every video batch loaded since the last refresh.
     */
    public List<VideoInfo> videos = new ArrayList<>();
    private final int pageSize = 20;
    /**
     * Next page for the user and video searches. Each advances only after a non-empty reply.
     */
    private int page = 1;
    private int videoPage = 1;
    public int position = -1;
    /**
     * Set while a follow request is in flight. Further followUser calls return at once until
     * onFinish clears it.
     */
    private boolean loadingFollow = false;

    public void openVideo(VideoInfo videoInfo) {
        getView().openMemberCenter(videoInfo);
    }

    /**
     * Checks in this order: canUseScore 1 shows the buy dialog. Otherwise canBuy 1, or a section
     * from 1 to 4, shows the pay dialog. Otherwise canShare 1 shows the share dialog, and anything
     * else shows the earn dialog. index is only passed on to the pay dialog, and loadVideoDetail
     * passes the workId there.
     */
    public void handleVideoAccess(final VideoInfo video, final int index, final int section) {
        if (video.canUseScore == 1) {
            getView().showBuyDialog(video);
        } else {
            if (video.canBuy == 1 || section == 1 || section == 2 || section == 3 || section == 4) {
                getView().showPayDialog(index, video, section, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        // After a result of 1 or 3 the check runs again with section 0, so the pay
                        // dialog comes back only if canBuy is 1. For example, with canBuy 0,
                        // canShare 1 and section 2: the pay dialog shows, the result is 1, and
                        // then the share dialog shows.
                        if (integer == 1 || integer == 3) {
                            handleVideoAccess(video, index, 0);
                        }
                        return Unit.INSTANCE;
                    }

                });
            } else {
                if (video.canShare == 1) {
                    getView().showVideoShareDialog(video);
                } else {
                    getView().showEarnChargeDialog(video);
                }
            }
        }
    }

    public void showVideoInfo(VideoInfo videoInfo) {
        getView().openRechargeCenter(videoInfo);
    }

    /**
     * userInfo is read only for categories 1 and 2, where it must not be null.
     */
    public void loadVideoDetail(int workId, final UserInfo userInfo) {
        OkGo.<LzyResponse<VideoInfo>>get("https://app.service.example/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        // Drops the reply when the view has already detached.
                        if (getView() == null) {
                            return;
                        }
                        final VideoInfo videoInfo = response.body().data;
                        // canPlay 1 plays at once. Otherwise category 0 plays, category 1 plays
                        // for vipLevel 1 or 2, and category 2 plays only for vipLevel 2. A viewer
                        // without that level gets section 1 or 3 when price is above 0, else
                        // section 2 or 4. Category 10 and any other category go to section 0. For
                        // example, category 1 with vipLevel 0 and price 5 gives section 1, which
                        // opens the pay dialog even when canBuy is 0, unless canUseScore is 1.
                        if (videoInfo.canPlay == 1) {
                            getView().openVideoPlayer(videoInfo);
                        } else {
                            if (videoInfo.category == 0) {
                                getView().openVideoPlayer(videoInfo);
                            } else if (videoInfo.category == 1) {
                                if (userInfo.vipLevel == 2 || userInfo.vipLevel == 1) {
                                    getView().openVideoPlayer(videoInfo);
                                } else {
                                    if (videoInfo.price > 0) {
                                        handleVideoAccess(videoInfo, workId, 1);
                                    } else {
                                        handleVideoAccess(videoInfo, workId, 2);
                                    }
                                }
                                System.out.println("月会员视频");
                            } else if (videoInfo.category == 2) {
                                if (userInfo.vipLevel == 2) {
                                    getView().openVideoPlayer(videoInfo);
                                } else {
                                    if (videoInfo.price > 0) {
                                        handleVideoAccess(videoInfo, workId, 3);
                                    } else {
                                        handleVideoAccess(videoInfo, workId, 4);
                                    }
                                }
                                System.out.println("年会员视频");
                            } else if (videoInfo.category == 10) {
                                handleVideoAccess(videoInfo, workId, 0);
                            } else {
                                handleVideoAccess(videoInfo, workId, 0);
                            }
                        }
                    }
                });
    }

    /**
     * Only page is reset here. users is replaced once page 1 returns data. Empty or null data only
     * calls showNoMoreData and leaves page and users as they were.
     */
    public void searchUsers(boolean refresh) {
        if (refresh) {
            page = 1;
        }

        OkGo.<LzyResponse<List<SearchUserInfo>>>get("https://app.service.example/search/searchUser")
                .params("keyword", keyword)
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<SearchUserInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<SearchUserInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        final List<SearchUserInfo> data = response.body().data;
                        // For example, a refresh that returns 20 users replaces users, then page
                        // becomes 2 and the next call appends.
                        if (data != null && data.size() != 0) {
                            if (page == 1) {
                                users.clear();
                            }
                            users.addAll(data);
                            getView().refreshAdapter();
                            page++;
                        } else {

                            getView().showNoMoreData();

                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<SearchUserInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    public void searchVideos(final boolean refresh) {
        // Unlike searchUsers, a refresh clears videos before the request, so the list stays empty
        // while the request runs.
        if (refresh) {
            videoPage = 1;
            videos.clear();
        }
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://app.service.example/search/searchWork")
                .params("keyword", keyword)
                .params("page", videoPage)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        final List<VideoInfo> data = response.body().data;
                        if (data != null && data.size() != 0) {
                            videos.addAll(data);
                            // The view gets only this batch: a refresh shows it as a new result
                            // and later pages add it to the shown list, while videos keeps the
                            // running total.
                            if (refresh) {
                                getView().showSearchResult(data);
                            } else {
                                getView().updateVideoList(data);
                            }
                            videoPage++;
                        } else {

                            // This is the same view call as an empty user search, and videoPage
                            // stays where it was.
                            getView().showNoMoreData();

                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    public void followUser(final int userId, final int type, final int position) {
        if (loadingFollow) {
            return;
        }
        loadingFollow = true;
        // type is sent as it is and, on success, stored as the row's relation. Type 1 counts as
        // following for the toast, the status event and the adapter's followed check.
        OkGo.<LzyResponse>post("https://app.service.example/social/follow")
                .params("type", type)
                .params("toUserId", userId)
                .execute(new DialogCallback<LzyResponse>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        // position must still be a valid index in users when the reply arrives.
                        SearchUserInfo searchUserInfo = users.get(position);
                        searchUserInfo.simpleUser.relation = type;
                        users.set(position, searchUserInfo);
                        String msg = type == 1 ? "已关注" : "取消关注";
                        ToastUtils.showShortToast(getView().getActivity(), msg);
                        getView().refreshAdapter();
                        // Sends focus, user-info and follow-status events on Bus. The last one
                        // carries userId and whether type was 1.
                        Bus.INSTANCE.send(new RefreshFocusEvent());
                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                        Bus.INSTANCE.send(new UpdateFocusStatus(userId, type == 1));
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing the guard here rather than in onSuccess also releases it after
                        // a failed request.
                        loadingFollow = false;
                    }
                });
    }

    public void buyVideo(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://app.service.example/order/buyWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(), "购买失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        // A successful purchase is announced on Bus before the bought video, taken
                        // from the reply, opens in the player.
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        getView().openVideoPlayer(response.body().data);
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }
}
