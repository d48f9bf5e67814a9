/*
 * Shows a user's collected VR works as a two-column grid with pull-to-refresh and load-more, and
 * reacts to taps, long presses and events posted on the bus. Loading, buying and uncollecting go
 * through the presenter `p`, which holds the list in videoSecretList, and refreshList or
 * updateEmptyView then push that list into the adapter. The purchase, charge and share dialogs and
 * the member-center screens are opened from these methods. Share-to-watch state lives in
 * WatchShareState: showShareDialog records the work and the share events read it back, so those
 * steps must happen in that order.
 */
package art.agan.BenbenVR.user.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage.UserSession
import app.storage.WatchShareState
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.adapter.PhotoVrAdapter
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.DeleteCollItemEvent
import art.agan.BenbenVR.model.event.RefreshPublicVideoEvent
import art.agan.BenbenVR.model.event.ShareOkEvent
import art.agan.BenbenVR.model.event.ShareStartEvent
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.score.EarnScoreActivity
import art.agan.BenbenVR.user.presenter.VrCollectionPresenter
import art.agan.BenbenVR.util.CustomAlertDialog
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ChargeDialog
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import decoration.SpaceItemDecoration

class VrFragment : MvpFragment<VrCollectionPresenter>(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Built on first use in onViewCreated, and its rows are only ever replaced wholesale with the
     * presenter's list.
     */
    private val videoAdapter : PhotoVrAdapter by lazy { PhotoVrAdapter(mContext) }

    /**
     * Last tapped grid position, set before the play or detail branch runs.
     */
    private var currentPosition: Int = 0
    val instance: VrFragment by lazy { this }

    /**
     * 是否真正显示在屏幕
     */
    private var reallyShow: Boolean = true

    /**
     * newInstance fills this, and onViewCreated sets it again from the arguments, so after the
     * view exists the Bundle value is the one used.
     */
    var userId: Int? = null

    override fun getLayoutId(): Int = R.layout.me_item_video
    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(this)
        // Bundle.getInt gives 0 when no userId was stored, while the line below gives null, so the
        // presenter and this field can differ for a null id.
        p.modelUserId = requireArguments().getInt("userId")
        userId = requireArguments().get("userId") as Int?
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).layoutManager = GridLayoutManager(activity, 2)
        // Adds a 2dp gap, converted to pixels for this screen, between grid cells.
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).addItemDecoration(SpaceItemDecoration(DensityUtil2.dip2px(context, 2f), 2))
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).adapter = videoAdapter

        videoAdapter.setOnItemClickListener{ adapter, view, position ->
            currentPosition = position
            // Reads the presenter's list at the tapped position, which matches the adapter rows
            // because refreshList copies that list in.
            val videoInfo = p.videoSecretList[position]

            /**
             * 能播放当前视频就跳转播放，否则请求作品详情
             */
            if (videoInfo.canPlay == 1) {
                // canPlay of exactly 1 opens the player now, and any other value asks the
                // presenter for the work's details instead.
                openVideoPlayer(videoInfo)
            } else {
                p.loadWorkDetail(videoInfo.simpleWork.workId)
            }
        }

        // A long press asks for confirmation and uncollects the pressed row only when the positive
        // button is tapped; returning true consumes the press.
        videoAdapter.setOnItemLongClickListener{ adapter, view, position ->
            CustomAlertDialog(mContext).inflateLayout(0).resetViews()
                .setTitle("确认取消收藏？")
                .setNegButton("取消", R.color.white, null)
                .setPosButton("确认", R.color.white) { view ->  //自定义回调处
                    val videoInfo = videoAdapter.data[position]
                    p.cancelCollect(videoInfo)
                }
                .show()
            true
        }

        registerBusEvents()
    }

    private fun registerBusEvents() {
        // All four subscriptions below are tied to this fragment, so onDestroyView drops them
        // together.
        Bus.observe<RefreshPublicVideoEvent>()
            .subscribe {
                //刷新用户私有的收藏视频列表
                p.refresh(true, userId)
            }
            .registerInBus(this)
        /**
         * 取消收藏后，需要同步其他页面上的取消
         */
        Bus.observe<DeleteCollItemEvent>()
            .subscribe {
                // Any uncollect, from this page or another, reloads the first page for the same
                // user.
                p.refresh(true, userId)
            }
            .registerInBus(this)

        Bus.observe<ShareOkEvent>().subscribe {
            //观看过分享视频
            if (!view?.isShown!!) {
                // Skips the event when this view is not on screen, so a hidden instance that is
                // also subscribed does nothing.
                return@subscribe
            }
            // Mode 3 or more submits the share right away on ShareOkEvent. A lower mode, for
            // example 2, instead re-requests the recorded work here, and submits 3000 ms after
            // ShareStartEvent below.
            if (WatchShareState.getMode() > 2)
                p.submitShareInfo()
            else {
                requestCurrentVideo()
            }
        }.registerInBus(this)

        Bus.observe<ShareStartEvent>().subscribe {
            if (!view?.isShown!!) {
                return@subscribe
            }
            if (WatchShareState.getMode() < 3) {
                // Handler() binds to the current thread's looper, and the delay is 3 × 1000 = 3000
                // ms.
                Handler().postDelayed({ p.submitShareInfo() }, 3 * 1000) //延迟三秒
            }
        }.registerInBus(this)
    }

    /**
     * 按分享观看记下的作品重新请求作品信息
     */
    fun requestCurrentVideo() {
        // Does nothing unless showShareDialog has set the for-watch flag, and loads the workId it
        // recorded as the watch index.
        if (WatchShareState.isForWatch()) p.loadWorkDetail(WatchShareState.getWatchIndex())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every subscription registered with registerInBus(this) in registerBusEvents,
        // which the next view registers again. Without it, handlers would pile up and reach a
        // destroyed view.
        Bus.unregister(this)
    }

    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        reallyShow = false
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        reallyShow = true
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        reallyShow = false
    }

    override fun onUserVisible() {
        super.onUserVisible()
        reallyShow = true
    }

    override fun initData(savedInstanceState: Bundle?, view: View?) {
        // autoRefresh shows the refresh header and calls onRefresh through the listener set in
        // onViewCreated, which loads the first page.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    fun openVideoPlayer(videoInfo: VideoInfo) {
        open(VRX5WebPlayerActivity::class.java, mapOf(
            "videoInfo" to videoInfo
        ))
    }

    /**
     * type picks the confirm action: 1 or 2 goes to the member center, 3 or 4 to the VIP center,
     * and any other value buys workId directly. Cancelling hands type back to onCancel.
     */
    fun showBuyDialog(workId: Int, videoInfo: VideoInfo, type: Int, onCancel: ((Int) -> Unit)) {
        val needCoin = videoInfo.price.toInt()
        val validDays = videoInfo.buyExpireDays 
        val listener = object : BuyDialog2.BuyDialogListener {
            override fun cancel() {
                onCancel.invoke(type)
            }
            override fun onConfirm() {
                when (type) {
                    1, 2 -> {
                        p.openMemberCenter(videoInfo)
                    }
                    3, 4 -> {
                        p.openVipMemberCenter(videoInfo)
                    }
                    else -> p.buyWork(workId)
                }
            }
        }
        // activity!! assumes the fragment is still attached when a presenter callback reaches this
        // method.
        val dialog = BuyDialog2(activity!!, needCoin, validDays, type, listener)
        dialog.show()
    }

    /**
     * 显示购买vip？充值弹窗
     */
    fun showPurchaseDialog(workId: Int, videoInfo: VideoInfo) {
        // Unlike showBuyDialog, this always passes type 0, and cancelling does nothing.
        val needCoin = videoInfo.price.toInt()
        val validDays = videoInfo.buyExpireDays
        val listener = object : BuyDialog2.BuyDialogListener {
            override fun cancel() {}

            override fun onConfirm() {
                // Confirming only opens the charge dialog for this work, and the purchase itself
                // happens from there.
                val chargeDialog = ChargeDialog(activity!!, workId)
                chargeDialog.show()
            }

        }
        val dialog = BuyDialog2(activity!!, needCoin, validDays, 0, listener)
        dialog.show()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clears the no-more-data state that updateEmptyView sets, so load-more works again after
        // a pull.
        refreshLayout.setNoMoreData(false)
        p.refresh(true, userId)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadVideos()
    }

    private fun loadVideos() {
        // false asks for the next page, while true, as in onRefresh and reloadVideos, restarts
        // from the first page.
        p.refresh(false, userId)
    }

    /**
     * 线上刷新
     */
    fun reloadVideos() {
        p.refresh(true, userId)
    }

    fun updateEmptyView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        // Ends load-more in the no-more-data state, which stays until the next onRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
        if (p.videoSecretList.isNullOrEmpty()) {
            // a reload that comes back empty (the last work uncollected) also empties the grid
            videoAdapter.replaceData(p.videoSecretList)
            requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        } else {
            // A non-empty list only hides the placeholder and leaves the adapter rows as they
            // were.
            requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        }
    }

    fun refreshList() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        // Plain finishLoadMore keeps load-more enabled for the next page.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
        // Replaces every row with the presenter's current list, so the grid mirrors
        // videoSecretList.
        videoAdapter.replaceData(p.videoSecretList)
    }

    fun showScoreBuyDialog(videoInfo: VideoInfo) {
        val validDays = videoInfo.buyExpireDays 
        val needCoin = videoInfo.price.toInt()
        val listener = object : BuyDialog.UnlockListener {
            override fun onUnlock() {
                // Unlocking buys the work by the VideoInfo's own workId.
                p.buyWork(videoInfo.workId)
            }
        }
        val buyDialog = BuyDialog(activity!!, needCoin, validDays, listener)
        buyDialog.show()
    }

    fun showCancelCollectSuccess() {
        // Reloads from the first page so the removed work leaves the grid.
        reloadVideos()
        ToastUtils.showShortToast(activity, "取消收藏成功")
    }

    /**
     * 打开充值页面购买VIP
     */
    fun openVipMemberCenter(videoInfo: VideoInfo) {
        // Both member-center openers start the same activity and differ only in the canOnlyBuyId
        // extra, "0" here and "10" below; videoInfo is not read.
        open(MemeberCenterActivity::class.java, mapOf(
                "canOnlyBuyId" to "0"
        ))
    }

    /**
     * 打开充值页面购买会员
     */
    fun openMemberCenter(videoInfo: VideoInfo) {
        open(MemeberCenterActivity::class.java, mapOf(
                "canOnlyBuyId" to "10"
        ))
    }

    fun showShareDialog(videoInfo: VideoInfo, currentName: String, avatarUrl: String) {
        val dialog = AuthorDialog(activity!!, videoInfo, currentName, avatarUrl)
        dialog.show()
        /**
         * 记录分享观看状态
         */
        WatchShareState.setWatchIndex(videoInfo.workId)
        // The workId stored here with the for-watch flag is what requestCurrentVideo reloads after
        // a ShareOkEvent.
        WatchShareState.setForWatch(true)
    }

    fun shareVideo(videoInfo: VideoInfo) {
        val userInfo = UserSession.getUserInfo(activity)
        // Without stored user info no dialog is shown and no share state is recorded.
        if (userInfo != null) {
            val currentName = userInfo.nickName
            val avatarUrl = userInfo.getAvatarUrl()
            showShareDialog(videoInfo, currentName, avatarUrl)
        }
    }

    fun showEarnOrChargeDialog(videoInfo: VideoInfo) {
        val listener = object : ScoreCoinTipDialog.CoinTipListener {
            override fun onCancel() {
                // Cancelling goes to the earn-score screen and confirming goes to the charge
                // screen.
                open(EarnScoreActivity::class.java)
            }
            override fun onConfirm() {
                open(ChargeActivity::class.java)
            }
        }
        val tipDialog = ScoreCoinTipDialog(activity!!, listener)
        tipDialog.show()
    }

    companion object {

        fun newInstance(userId: Int?): VrFragment {
            val fragment = VrFragment()
            // The Bundle keeps userId (none when null) for onViewCreated, so a fragment the system
            // recreates loads the same list.
            fragment.arguments = Bundle().apply { userId?.let { putInt("userId", it) } }
            fragment.userId = userId
            return fragment
        }
    }

}
