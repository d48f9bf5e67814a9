/*
 * Runs the VR collection screen: it loads the user's collected works page by page into
 * videoSecretList, decides how a tapped work may be played, buys works and cancels collections.
 * Playback can be direct, through VIP, by purchase, with points, by sharing, or through an
 * earn-or-charge prompt. refresh resets page and list before loading, and each non-empty page is
 * appended to the shared list before page advances, so the fragment reads videoSecretList after
 * refreshList. Every OkGo callback checks that a view is attached before using it. submitShareInfo
 * reports a pending share held in WatchShareState and clears that state once the request finishes.
 */
package art.agan.BenbenVR.user.presenter

import android.util.Log
import app.storage.UserSession
import app.storage.WatchShareState
import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent
import art.agan.BenbenVR.user.fragment.VrFragment
import com.android.base.model.LzyResponse
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

class VrCollectionPresenter : BasePresenter<VrFragment>() {
    /**
     * Number of works requested per page; sent as pageSize with every list request.
     */
    private val pageSize = 20
    /**
     * 1-based index of the next page to request. Only refresh(true) resets it to 1, and it moves
     * forward only after a non-empty page arrives, so an empty or failed response leads to the
     * same page being requested again.
     */
    private var page = 1
    /**
     * Works from all loaded pages, in arrival order; the fragment renders from this list, and only
     * a full refresh clears it.
     */
    var videoSecretList = ArrayList<VideoInfo>()
    var modelUserId = 0

    /**
     * With a userId the request is scoped to that user; without one the userId parameter is left
     * out. Both branches handle results the same way.
     */
    private fun loadCollectList(userId: Int?) {
        if (userId != null) {
            OkGo.get<LzyResponse<ArrayList<VideoInfo>>>("https://api.videoapp.example/work/collectWorkList")
                .params("vrType", 1)
                .params("page", page)
                .params("pageSize", pageSize)
                .params("userId", userId)
                .execute(object :
                    JsonCallback<LzyResponse<ArrayList<VideoInfo>>>(view().activity) {
                    // On a network or parse error the empty view is updated, and list and page
                    // stay as they were.
                    override fun onError(response: Response<LzyResponse<ArrayList<VideoInfo>>>?) {
                        super.onError(response)
                        if (view() == null) return
                        view().updateEmptyView()
                    }
                    override fun onSuccess(response: Response<LzyResponse<ArrayList<VideoInfo>>>) {
                        if (view() == null) return
                        val data = response.body().data
                        // A null or empty page does not advance page, so the next load asks for
                        // the same page again.
                        if (data == null || data.size == 0) {
                            view().updateEmptyView()
                        }else{
                            videoSecretList.addAll(data)
                            view().refreshList()
                            // Advancing only after appending means, for example, that once page 1
                            // returns 20 works the next call requests page 2.
                            page++
                        }
                    }
                })
        }else{
            OkGo.get<LzyResponse<ArrayList<VideoInfo>>>("https://api.videoapp.example/work/collectWorkList")
                .params("vrType", 1)
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(object :
                    JsonCallback<LzyResponse<ArrayList<VideoInfo>>>(view().activity) {
                    override fun onError(response: Response<LzyResponse<ArrayList<VideoInfo>>>?) {
                        super.onError(response)
                        if (view() == null) return
                        view().updateEmptyView()
                    }
                    override fun onSuccess(response: Response<LzyResponse<ArrayList<VideoInfo>>>) {
                        if (view() == null) return
                        val data = response.body().data
                        if (data == null || data.size == 0) {
                            view().updateEmptyView()
                        }else{
                            videoSecretList.addAll(data)
                            view().refreshList()
                            page++
                        }
                    }
                })
        }
    }

    fun openMemberCenter(videoInfo: VideoInfo) {
        view().openMemberCenter(videoInfo)
    }

    /**
     * Picks a route by priority: points first, then buying, then sharing, then the earn-or-charge
     * prompt. Buying applies when the work is buyable or when loadWorkDetail passed a VIP payType
     * from 1 to 4.
     */
    fun checkPlayPermission(videoInfo: VideoInfo, workId: Int, payType: Int) {
        if (videoInfo.canUseScore == 1) {
            view().showScoreBuyDialog(videoInfo)
        } else if (videoInfo.canBuy == 1 || payType == 1 || payType == 2 || payType == 3 || payType == 4) {
            // 可购买
            view().showBuyDialog(workId, videoInfo, payType,object : (Int) -> Unit{
                // When the buy dialog reports type 1 or 3, the check runs again with payType 0, so
                // only the work's own canUseScore, canBuy and canShare flags decide the next step.
                override fun invoke(type: Int) {
                    if (type == 1 || type == 3) {
                        checkPlayPermission(videoInfo,workId, 0)
                    }
                }
            })
        } else if (videoInfo.canShare == 1) {
            // 分享观看
            view().shareVideo(videoInfo)
        } else {
            view().showEarnOrChargeDialog(videoInfo)
            // 赚取积分，充值vip
        }
    }

    fun openVipMemberCenter(videoInfo: VideoInfo) {
        view().openVipMemberCenter(videoInfo)
    }

    /**
     * Fetches a work's details and opens the player directly when canPlay is 1 or category is 0.
     * Otherwise it turns category and the user's vipLevel into a payType for checkPlayPermission.
     */
    fun loadWorkDetail(workId: Int) {
        OkGo.get<LzyResponse<VideoInfo>>("https://api.videoapp.example/work/detail")
            .params("workId", workId)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(view().activity) {
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)
                    if (view() == null) return
                    val userInfo = UserSession.getUserInfo(view().activity)
                    val videoInfo = response.body().data
                    when (videoInfo.canPlay) {
                        // 可直接播放
                        1 -> {
                            view().openVideoPlayer(videoInfo)
                        }
                        else -> {
                            when (videoInfo.category) {
                                0 -> {
                                    view().openVideoPlayer(videoInfo)
                                }
                                1 -> {
                                    // Category 1 plays for vipLevel 1 or 2. Otherwise payType is 1
                                    // when price > 0 and 2 when it is not; for example, price 5
                                    // with vipLevel 0 gives payType 1. A null userInfo counts as
                                    // having no VIP.
                                    if (userInfo?.vipLevel == 2 || userInfo?.vipLevel == 1) {
                                        // 不需要支付，直接观看
                                        view().openVideoPlayer(videoInfo)
                                    } else {
                                        if (videoInfo.price > 0) {
                                            checkPlayPermission(videoInfo, workId, 1)
                                        } else {
                                            checkPlayPermission(videoInfo, workId, 2)
                                        }
                                    }
                                    println("月会员视频")
                                }
                                2 -> {
                                    // Category 2 plays only for vipLevel 2; everyone else gets
                                    // payType 3 when price > 0 and 4 when it is not.
                                    if (userInfo?.vipLevel == 2) {
                                        // 不需要支付，直接观看
                                        view().openVideoPlayer(videoInfo)
                                    } else {
                                        if (videoInfo.price > 0) {
                                            checkPlayPermission(videoInfo, workId, 3)
                                        } else {
                                            checkPlayPermission(videoInfo, workId, 4)
                                        }
                                    }
                                    println("年会员视频")
                                }
                                10 -> {
                                    // Category 10 skips the VIP checks and uses payType 0.
                                    // Categories other than 0, 1, 2 and 10 end here with no
                                    // action.
                                    checkPlayPermission(videoInfo, workId, 0)
                                }
                            }

                        }
                    }
                }
            })

    }

    /**
     * isRefresh true starts again at page 1 with an emptied list before loading; false loads the
     * next page onto the existing list.
     */
    fun refresh(isRefresh: Boolean, userId: Int?) {
        if (isRefresh) {
            page = 1
            videoSecretList.clear()
        }
        loadCollectList(userId)
    }

    fun submitShareInfo() {
        // A watch index of zero or less means no share is pending, so nothing is sent and
        // WatchShareState is left untouched.
        if (WatchShareState.getWatchIndex() <= 0) return
        OkGo.post<LzyResponse<*>>("https://api.videoapp.example/social/transWork")
            .params("channel", WatchShareState.getMode())
            .params("workId", WatchShareState.getWatchIndex())
            .params("isForWatch", if (WatchShareState.isForWatch()) 1 else 0)
            .execute(object : JsonCallback<LzyResponse<*>>(view()?.activity) {
                override fun onSuccess(response: Response<LzyResponse<*>>) {
                    // Once the share is recorded, the fragment is asked to request the current
                    // video again.
                    view()?.requestCurrentVideo()
                }

                // onFinish runs after both success and error, so the share state is cleared
                // whatever the outcome.
                override fun onFinish() {
                    super.onFinish()
                    WatchShareState.reset()
                    Log.e("TAG", "clearShareInfoclearShareInfoclearShareInfo: 181")
                }
            })
    }

    /**
     * On success it broadcasts RefreshMyBuyVideoEvent so listeners can reload the purchased list,
     * then opens the player with the work returned by the order call.
     */
    fun buyWork(workId: Int) {
        OkGo.post<LzyResponse<VideoInfo>>("https://api.videoapp.example/order/buyWork")
            .params("workId", workId)
            .execute(object :
                DialogCallback<LzyResponse<VideoInfo>>(view().activity, "购买失败") {
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)
                    if (view() == null) {
                        return
                    }
                    // 购买成功刷新用户的购买列表
                    Bus.send(RefreshMyBuyVideoEvent())
                    view().openVideoPlayer(response.body().data!!)
                }
            })
    }

    /**
     * Posts status 0 with the work's id to the collect endpoint; videoSecretList is not changed
     * here, only the fragment is notified.
     */
    fun cancelCollect(videoInfo: VideoInfo) {
        OkGo.post<LzyResponse<Any>>("https://api.videoapp.example/social/collect")
            .params("workId", videoInfo.simpleWork.workId)
            .params("status", 0)
            .execute(object : JsonCallback<LzyResponse<Any>>(view()?.activity) {
                override fun onSuccess(response: Response<LzyResponse<Any>>?) {
                    if (view() == null) {
                        return
                    }
                    view()?.showCancelCollectSuccess()
                }
            })
    }

}
