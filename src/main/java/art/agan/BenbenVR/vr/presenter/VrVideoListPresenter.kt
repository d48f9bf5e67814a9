/*
 * Drives a VR video feed. It pages through followed or recommended works, decides whether a tapped
 * work plays or must be bought, unlocked or shared, and sends like, collect, follow, purchase and
 * share-record requests. Each request goes through OkGo and reports to the attached view, which
 * callbacks look up again with view() because it may have detached by the time the reply arrives.
 * Paging state (page, loading) lives here, and the view reads or resets it through the getters and
 * setters. Flags keep a second like, collect or share request from starting until the first one
 * finishes, and follow and purchase results are also posted on Bus.
 */
package art.agan.BenbenVR.vr.presenter

import android.util.Log
import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.SearchUserInfo
import art.agan.BenbenVR.model.UserInfo
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent
import art.agan.BenbenVR.model.event.RefreshVrFocus
import art.agan.BenbenVR.model.event.UpdateVrFocus
import mvp.BasePresenter
import com.android.base.model.LzyResponse
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import contract.VrVideoListContract.VideoListView
import error.HttpException
import app.storage.WatchShareState

class VrVideoListPresenter : BasePresenter<VideoListView>() {

    //加载状态
    private var loading = false

    //点赞请求状态
    private var likeRequesting = false

    //收藏请求状态
    private var collectRequesting = false

    //分享请求状态
    private var shareRequesting = false

    /**
     * Sent as pageSize on every list request. Only an empty reply ends paging; a short page does
     * not.
     */
    private val pageSize = 20
    /**
     * 1-based number of the next page to fetch. Page 1 replaces the list, and higher pages append
     * to it. It advances only after a non-empty page arrives, so after two non-empty loads it is
     * 3.
     */
    private var page = 1

    /**
     * Fetches the work detail and plays it at once when the server marks it playable (canPlay ==
     * 1). Otherwise the category and the user's vipLevel choose between playing and calling
     * buyVideo with a purchase type. Month-member works use type 1 with a positive price or 2
     * without one, year-member works use 3 or 4 the same way, and category 10 and unknown
     * categories use type 0. For example, category 1 with vipLevel 0 and price 0.0 gives type 2.
     */
    fun checkVideoPermission(workId: Int, userInfo: UserInfo) {
        OkGo.get<LzyResponse<VideoInfo>>("https://api.vrapp.example/work/detail")
            .params("workId", workId)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(view()?.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)
                    // The view may have detached while the request ran, and nothing is shown in
                    // that case.
                    if (view() == null) {
                        return
                    }
                    val videoInfo = response.body()!!.data
                    if (videoInfo.canPlay == 1) {
                        view()?.playVideo(videoInfo)
                    } else {
                        when (videoInfo.category) {
                            //免费
                            0 -> {
                                view()?.playVideo(videoInfo)
                            }

                            //月会员
                            1 -> {
                                // Month-member works accept vipLevel 1 or 2, while the year-member
                                // branch below accepts only level 2.
                                if (userInfo.vipLevel == 1 || userInfo.vipLevel == 2) {
                                    view()?.playVideo(videoInfo)
                                } else if (videoInfo.price > 0.0f) {
                                    buyVideo(videoInfo, workId, 1)
                                } else {
                                    buyVideo(videoInfo, workId, 2)
                                }
                                println("月会员视频")
                            }

                            //年会员
                            2 -> {
                                if (userInfo.vipLevel == 2) {
                                    view()?.playVideo(videoInfo)
                                } else if (videoInfo.price > 0.0f) {
                                    buyVideo(videoInfo, workId, 3)
                                } else {
                                    buyVideo(videoInfo, workId, 4)
                                }
                                println("年会员视频")
                            }

                            10 -> {
                                buyVideo(videoInfo, workId, 0)
                            }

                            //其他
                            else -> {
                                buyVideo(videoInfo, workId, 0)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Fetches the same detail as checkVideoPermission but makes no access checks, and hands the
     * result to the comment popup.
     */
    fun loadVideoDetail(workId: Int) {
        OkGo.get<LzyResponse<VideoInfo>>("https://api.vrapp.example/work/detail")
            .params("workId", workId)
            .execute(object : JsonCallback<LzyResponse<VideoInfo>>(view()?.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<VideoInfo>>) {
                    if (view() == null) {
                        return
                    }
                    val videoInfo = response.body()!!.data
                    view()?.showCommentPopup(videoInfo)
                }
            })
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun getPage(): Int {
        return page
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Setting 1 makes the next loadVideoList replace the shown list instead of appending to it.
     */
    fun setPage(page: Int) {
        this.page = page
    }

    //加载VR用户
    fun loadVrUsers() {
        // Fetches one fixed page of up to 50 users matching the keyword "vr". It does not use the
        // feed's page counter.
        val url = "https://api.vrapp.example/search/searchUser"
        OkGo.get<LzyResponse<List<SearchUserInfo>>>(url)
            .params("keyword", "vr")
            .params("page", 1)
            .params("pageSize", 50)
            .execute(object : JsonCallback<LzyResponse<List<SearchUserInfo>>>(view()?.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<List<SearchUserInfo>>>) {
                    if (view() == null) {
                        return
                    }
                    val users = response.body()!!.data
                    view()?.showSearchUsers(users)
                }
            })
    }

    //加载视频列表
    fun loadVideoList(index: Int) {
        // Stays true until onFinish, whether the request succeeds or fails.
        setLoading(true)
        val url: String
        // Index 0 selects the followed-authors feed, and any other index selects the recommended
        // feed. Both feeds read the same page counter.
        if (index == 0) {
            url = "https://api.vrapp.example/vrhome/followWorkList"
        } else {
            url = "https://api.vrapp.example/vrhome/recWorkList"
        }
        OkGo.get<LzyResponse<ArrayList<VideoInfo>>>(url)
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object :
                JsonCallback<LzyResponse<ArrayList<VideoInfo>>>(view()?.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<ArrayList<VideoInfo>>>) {
                    val videos = response.body()!!.data
                    // An empty or null reply on page 1 shows the empty state. On later pages it
                    // only finishes the refresh. In both cases page is not advanced.
                    if (videos == null || videos.size == 0) {
                        if (page == 1) {
                            view()?.showEmptyState()
                        } else {
                            view()?.finishRefresh()
                        }
                        return
                    }
                    if (page == 1) {
                        view()?.showVideoList(videos)
                    } else {
                        view()?.appendVideos(videos)
                    }
                    // Advanced only after a non-empty page, so an empty or failed load asks for
                    // the same page next time.
                    page++
                }

                // Any HTTP error shows the empty state, even when earlier pages are already on
                // screen.
                override fun onError(error: HttpException) {
                    super.onError(error)
                    view()?.showEmptyState()
                }

                // Runs after success or error, clearing loading and the refresh indicator.
                override fun onFinish() {
                    setLoading(false)
                    view()?.hideRefreshing()
                }
            })
    }

    /**
     * Opens the member center for the tapped work. No request is made here.
     */
    fun onVideoClick(videoInfo: VideoInfo) {
        view()!!.openMemberCenter(videoInfo)
    }

    fun onVideoMore(videoInfo: VideoInfo) {
        view()!!.openVipCenter(videoInfo)
    }

    /**
     * Toggles following of the work's author. A current relation of 1 or 3 sends type 0, and any
     * other relation sends type 1. On success the local relation is overwritten with the sent
     * type, so relation 3 becomes 0 and relation 2 becomes 1. Two Bus events then carry the
     * change.
     */
    fun followVideoAuthor(videoInfo: VideoInfo) {
        // Without author or work data, a toast is shown and no request is sent.
        if (videoInfo.modelInfo == null || videoInfo.simpleWork == null) {
            ToastUtils.showShortToast(view()!!.getActivity(), "视频源数据出错")
            return
        }
        val relation = videoInfo.modelInfo.relation
        val url = "https://api.vrapp.example/social/follow"
        val type: Int
        if (relation == 1 || relation == 3) {
            type = 0
        } else {
            type = 1
        }
        OkGo.post<LzyResponse<*>>(url)
            .params("type", type)
            .params("toUserId", videoInfo.modelInfo.userId)
            .execute(object : JsonCallback<LzyResponse<*>>(view()?.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<*>>) {
                    videoInfo.modelInfo.relation = type
                    Bus.send(RefreshVrFocus())
                    Bus.send(UpdateVrFocus(videoInfo))
                }
            })
    }

    /**
     * willFocus is passed through unchanged as the request's type.
     */
    fun followUser(userId: Int, willFocus: Int) {
        val url = "https://api.vrapp.example/social/follow"
        OkGo.post<LzyResponse<*>>(url)
            .params("type", willFocus)
            .params("toUserId", userId)
            .execute(object : DialogCallback<LzyResponse<*>>(view()!!.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<*>>) {
                    super.onSuccess(response)
                    // The follow list is loaded again from its first page.
                    setPage(1)
                    loadVideoList(0)
                }
            })
    }

    /**
     * The request sends the flipped like state: hasLike 1 gives status 0 (unlike), and hasLike 0
     * gives 1 (like). The local flag and likeCnt change only after the server succeeds, and then
     * the item at index is refreshed.
     */
    fun likeVideo(index: Int, videoInfo: VideoInfo) {
        // While a like is in flight, further taps return without sending a request until onFinish
        // clears the flag.
        if (likeRequesting) {
            return
        }
        likeRequesting = true
        val status = Math.abs(videoInfo.hasLike - 1)
        val url = "https://api.vrapp.example/social/likeWork"
        OkGo.post<LzyResponse<*>>(url)
            .params("status", status)
            .params("workId", videoInfo.simpleWork.workId)
            .execute(object : JsonCallback<LzyResponse<*>>(view()?.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<*>>) {
                    videoInfo.hasLike = status
                    if (status == 0) {
                        videoInfo.simpleWork.likeCnt -= 1
                    } else {
                        videoInfo.simpleWork.likeCnt += 1
                    }
                    view()?.notifyLikeChanged(index)
                }

                // Clears the flag after both success and error, so a failed like does not block
                // later ones.
                override fun onFinish() {
                    super.onFinish()
                    likeRequesting = false
                }
            })
    }

    /**
     * Works like likeVideo but uses hasCollect and collectCnt. Collecting also shows a
     * confirmation toast, and a failed request shows a failure toast.
     */
    fun collectVideo(index: Int, videoInfo: VideoInfo) {
        if (collectRequesting) {
            return
        }
        collectRequesting = true
        val status = Math.abs(videoInfo.hasCollect - 1)
        val url = "https://api.vrapp.example/social/collect"
        OkGo.post<LzyResponse<Any>>(url)
            .params("workId", videoInfo.simpleWork.workId)
            .params("status", status)
            .execute(object : JsonCallback<LzyResponse<Any>>(view()!!.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<Any>>) {
                    if (view() == null) {
                        return
                    }
                    videoInfo.hasCollect = status
                    if (status == 1) {
                        videoInfo.simpleWork.collectCnt += 1
                        ToastUtils.showShortToast(view()!!.getActivity(), "已收藏，你可在个人中心查看")
                    } else {
                        videoInfo.simpleWork.collectCnt -= 1
                    }
                    view()?.notifyCollectChanged(index)
                }

                override fun onError(response: com.lzy.okgo.model.Response<LzyResponse<Any>>) {
                    if (view() == null) {
                        return
                    }
                    ToastUtils.showShortToast(view()!!.getActivity(), "收藏失败")
                }

                override fun onFinish() {
                    super.onFinish()
                    // Cleared after success and error alike.
                    collectRequesting = false
                }
            })
    }

    /**
     * Chooses the dialog for a locked work. canUseScore == 1 always wins and opens the unlock
     * dialog. Member types 1–4, or canBuy == 1, open the purchase dialog. Otherwise the work is
     * shared when canShare == 1, or the score dialog opens. For example, type 0 with canBuy 0 and
     * canShare 1 calls shareVideo.
     */
    fun buyVideo(videoInfo: VideoInfo, workId: Int, type: Int) {
        if (videoInfo.canUseScore == 1) {
            view()!!.showUnlockDialog(videoInfo)
        } else if (type == 1 || type == 2 || type == 3 || type == 4 || videoInfo.canBuy == 1) {
            view()!!.showPurchaseDialog(
                workId, videoInfo, type
            ) { state ->
                if (state == 1 || state == 3) {
                    // A dialog result of 1 or 3 runs the method again with type 0. That second
                    // pass reopens the purchase dialog only if canBuy is 1; otherwise it falls
                    // through to share or score.
                    buyVideo(videoInfo, workId, 0)
                }
            }
        } else {
            if (videoInfo.canShare == 1) {
                view()!!.shareVideo(workId)
            } else {
                view()!!.showScoreDialog(videoInfo)
            }
        }
    }

    /**
     * Buys the work and, on success, posts RefreshMyBuyVideoEvent and plays the work returned in
     * the reply rather than one held by the caller.
     */
    fun purchaseVideo(workId: Int) {
        val url = "https://api.vrapp.example/order/buyWork"
        OkGo.post<LzyResponse<VideoInfo>>(url)
            .params("workId", workId)
            .execute(object :
                DialogCallback<LzyResponse<VideoInfo>>(view()?.getActivity(), "购买失败") {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)
                    if (view() == null) {
                        return
                    }
                    Bus.send(RefreshMyBuyVideoEvent())
                    val videoInfo = response.body()!!.data
                    view()?.playVideo(videoInfo)
                }

                override fun onError(response: com.lzy.okgo.model.Response<LzyResponse<VideoInfo>>) {
                    super.onError(response)
                }
            })
    }

    //记录分享
    fun recordShare() {
        // Requires a positive watch index, which is also sent as the workId of the share record.
        if (WatchShareState.getWatchIndex() <= 0) {
            return
        }
        if (shareRequesting) {
            return
        }
        Log.e("ffffffsdfasfasfffffffff", "shareRecord: " + if (WatchShareState.isForWatch()) 1 else 0)
        Log.e(
            "ffffffsdfasfasfffffffff",
            "shareRecord: " + if (WatchShareState.isForWatch()) 1 else 0
        )
        // Set only after both guards pass. onFinish clears it and resets WatchShareState whether
        // the request succeeds or fails.
        shareRequesting = true
        val url = "https://api.vrapp.example/social/transWork"
        OkGo.post<LzyResponse<*>>(url)
            .params("channel", WatchShareState.getMode())
            .params("workId", WatchShareState.getWatchIndex())
            .params("isForWatch", if (WatchShareState.isForWatch()) 1 else 0)
            .execute(object : JsonCallback<LzyResponse<*>>(view()?.getActivity()) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<*>>) {
                    // isForWatch is read here before onFinish resets the shared state, because
                    // OkGo calls onSuccess before onFinish.
                    view()?.playCurrentVideo(WatchShareState.isForWatch())
                }

                override fun onFinish() {
                    super.onFinish()
                    Log.e("TAG", "clearShareInfoclearShareInfoclearShareInfo: 339")
                    WatchShareState.reset()
                    shareRequesting = false
                }
            })
    }

}
