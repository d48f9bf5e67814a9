/*
 * Shows a user's bought videos in a two-column grid with pull-to-refresh and load-more. Loading,
 * purchase, removal, share submission and opening a work's detail go through the presenter `p`;
 * the public methods such as setVideos, appendVideos, showNoData and the dialog methods update the
 * list, the refresh layout and the dialogs. A tap stores the item's position in currentPosition,
 * which the share and reopen paths read later. Bus subscriptions are made in onViewCreated and
 * dropped in onDestroyView. reallyShow follows the fragment's user visibility so that share events
 * act only while it is visible.
 */
package art.agan.BenbenVR.me.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.JumpMainPage
import art.agan.BenbenVR.model.event.RefreshBuyVideoEvent
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent
import art.agan.BenbenVR.model.event.ShareOkEvent
import art.agan.BenbenVR.model.event.ShareStartEvent
import art.agan.BenbenVR.me.adapter.VideoItemAdapter
import art.agan.BenbenVR.me.presenter.BoughtVideoPresenter
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.score.EarnScoreActivity
import art.agan.BenbenVR.util.CustomAlertDialog
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ChargeDialog
import art.agan.BenbenVR.view.dialog.ExpireDialog
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog

import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import app.storage.UserSession
import app.storage.WatchShareState

import decoration.SpaceItemDecoration

/**
 * Implements both refresh-layout listeners so it can register itself on mRefreshLayout in
 * onViewCreated.
 */
class MyCinemaFragment : MvpFragment<BoughtVideoPresenter>(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Adapter index of the last tapped item; shareVideo and showCurrentVideo act on this item, not
     * on a video passed to them.
     */
    private var currentPosition = 0
    private var videoAdapter: VideoItemAdapter? = null
    private var expire = true
    /**
     * Set true or false by the four visibility callbacks below; onShareOkEvent and
     * onShareStartEvent do nothing while it is false.
     */
    private var reallyShow = true
    private fun subscribeEvents() {
        // Each subscription is registered against this fragment so they can all be released
        // together with the same instance in onDestroyView, before the next view registers them again.
        Bus.observe<RefreshBuyVideoEvent>().subscribe { event: RefreshBuyVideoEvent -> onRefreshBuyVideoEvent(event) }.registerInBus(this)
        Bus.observe<RefreshMyBuyVideoEvent>().subscribe { event: RefreshMyBuyVideoEvent -> onRefreshMyBuyVideoEvent(event) }.registerInBus(this)
        // A view click listener, not a bus subscription, so Bus.unregister does not release it; it
        // goes away with the view.
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener { view: View -> onSearchClick(view) }
        Bus.observe<ShareOkEvent>().subscribe { event: ShareOkEvent? -> onShareOkEvent(event) }.registerInBus(this)
        Bus.observe<ShareStartEvent>().subscribe { event: ShareStartEvent? -> onShareStartEvent(event) }.registerInBus(this)
    }

    /**
     * Both refresh events reload from the first page (argument true), the same as a
     * pull-to-refresh.
     */
    private fun onRefreshBuyVideoEvent(event: RefreshBuyVideoEvent) {
        p.refreshBoughtWorks(true)
    }

    private fun onRefreshMyBuyVideoEvent(event: RefreshMyBuyVideoEvent) {
        p.refreshBoughtWorks(true)
    }

    private fun onSearchClick(view: View) {
        Bus.send(JumpMainPage(1))
    }

    private fun onShareOkEvent(event: ShareOkEvent?) {
        // With share mode 3 or more, a finished share submits the shared work; with a lower mode
        // it reopens the detail of the item at currentPosition.
        if (reallyShow && view?.isShown!!) {
            if (WatchShareState.getMode() > 2) {
                p.submitSharedWork()
            } else {
                showCurrentVideo()
            }
        }
    }

    private fun onShareStartEvent(event: ShareStartEvent?) {
        // Only modes below 3 schedule a submit, 3000 ms after sharing starts. For example, with
        // mode 2 the start event schedules submitSharedWork and the ok event reopens the detail;
        // with mode 3 the start event does nothing and the ok event submits.
        if (reallyShow && view?.isShown!! && WatchShareState.getMode() < 3) {
            Handler().postDelayed({ this.reloadAfterShare() }, 3000)
        }
    }

    private fun reloadAfterShare() {
        p.submitSharedWork()
    }

    /**
     * Records the position first so later share or reopen steps refer to this same item.
     */
    private fun onVideoItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        currentPosition = position
        val video = adapter.data[position] as VideoInfo
        val simpleWork = video.simpleWork
        p.openWorkDetail(video, simpleWork.title, simpleWork?.coverImg, video.expireDays)
    }

    /**
     * The watch index takes the video's own workId when it is positive; otherwise it falls back to
     * simpleWork.workId (for example, workId 0 uses the simpleWork id). setForWatch(true) then
     * marks the share as being for watching.
     */
    private fun showShareDialog(video: VideoInfo, nickname: String, avatarUrl: String) {
        AuthorDialog(requireActivity(), video, nickname, avatarUrl).show()
        if (video.workId > 0) {
            WatchShareState.setWatchIndex(video.workId)
        } else {
            WatchShareState.setWatchIndex(video.simpleWork.workId)
        }
        WatchShareState.setForWatch(true)
    }

    /**
     * Does nothing when no user info is stored; otherwise shares the item at currentPosition with
     * the user's nickname and avatar.
     */
    private fun shareVideo(workId: Int) {
        val userInfo = UserSession.getUserInfo(activity)
        if (userInfo != null) {
            val video = videoAdapter?.getItem(currentPosition)!!
            showShareDialog(video, userInfo.nickName, userInfo.avatarUrl)
        }
    }

    /**
     * Confirm opens the charge screen and cancel opens the earn-score screen.
     */
    private fun showScoreOrChargeDialog(video: VideoInfo) {
        ScoreCoinTipDialog(requireActivity(), object : ScoreCoinTipDialog.CoinTipListener {
            override fun onConfirm() {
                open(ChargeActivity::class.java)
            }

            override fun onCancel() {
                open(EarnScoreActivity::class.java)
            }
        }).show()
    }

    /**
     * The price is truncated to Int for the dialog; unlocking purchases the video's workId.
     */
    private fun showScoreBuyDialog(video: VideoInfo) {
        BuyDialog(requireActivity(), video.price.toInt(), video.buyExpireDays, object : BuyDialog.UnlockListener {
            override fun onUnlock() {
                p.purchaseWork(video.workId)
            }
        }).show()
    }

    /**
     * Argument false asks the presenter to continue from the current list instead of restarting.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        p.refreshBoughtWorks(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clears a previous end-of-list flag so load-more works again after the refresh.
        refreshLayout.setNoMoreData(false)
        p.refreshBoughtWorks(true)
    }

    /**
     * Same effect as a pull-to-refresh but without the gesture; used after a successful removal.
     */
    fun refreshList() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setNoMoreData(false)
        p.refreshBoughtWorks(true)
    }

    /**
     * Empties the adapter and ends both refresh and load-more, marking that no more data follows.
     */
    fun showNoData() {
        videoAdapter?.data?.clear()
        videoAdapter?.notifyDataSetChanged()
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
    }

    fun onRemoveSucceeded() {
        refreshList()
        ToastUtils.showShortToast(activity, "移除成功")
    }

    /**
     * Also finishes load-more with no more data, so load-more stays off until the next refresh
     * clears the flag.
     */
    fun hideNoData() {
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
    }

    /**
     * Confirming purchases the given workId; cancel does nothing.
     */
    fun showBuyDialog(workId: Int, videoInfo: VideoInfo) {
        BuyDialog2(requireActivity(), videoInfo.price.toInt(), videoInfo.buyExpireDays, 0, object : BuyDialog2.BuyDialogListener {
            override fun onConfirm() {
                p.purchaseWork(workId)
            }

            override fun cancel() {}
        }).show()
    }

    /**
     * Remove asks for a second confirmation before removeExpireWork runs. Renew sends the video
     * back through handleVideoClick, so its flags choose the next step.
     */
    fun showRemoveDialog(workId: Int, videoInfo: VideoInfo) {
        expire = false
        ExpireDialog(requireActivity(), videoInfo.price.toInt(), videoInfo.buyExpireDays, object : ExpireDialog.RemoveListener {
            override fun onRemove() {
                CustomAlertDialog(mContext)
                        .inflateLayout(0)
                        .resetViews()
                        .setTitle("提示")
                        .setMessage("确认移除此作品？")
                        .setNegButton("取消", R.color.white, null)
                        .setPosButton("确认", R.color.white) { view -> p.removeExpireWork(workId) }
                        .show()
            }
        }, object : ExpireDialog.RenewListener {
            override fun onRenew() {
                handleVideoClick(videoInfo)
            }
        }).show()
    }

    /**
     * Checks run in order and the first flag equal to 1 wins. For example, canPlay 0, canUseScore
     * 1 and canBuy 1 shows the score dialog, not BuyDialog2. With no flag set, it falls through to
     * the charge-or-earn tip.
     */
    fun handleVideoClick(video: VideoInfo) {
        if (video.canPlay == 1) {
            openVideo(video)
        } else if (video.canUseScore == 1) {
            showScoreBuyDialog(video)
        } else if (video.canBuy == 1) {
            showBuyDialog(video.workId, video)
        } else if (video.canShare == 1) { //可以分享看
            shareVideo(video.workId)
        } else {
            showScoreOrChargeDialog(video)
        }
    }

    /**
     * Replaces the whole list, whereas appendVideos adds to the end; both close the refresh
     * indicators and hide the empty view.
     */
    fun setVideos(data: List<VideoInfo>) {
        videoAdapter?.setNewData(data)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
    }

    /**
     * Confirming opens a charge dialog for workId instead of buying directly.
     */
    fun showVideoTipDialog(workId: Int, videoInfo: VideoInfo) {
        BuyDialog2(requireActivity(), videoInfo.price.toInt(), videoInfo.buyExpireDays, 0, object : BuyDialog2.BuyDialogListener {
            override fun onConfirm() {
                ChargeDialog(activity!!, workId).show()
            }

            override fun cancel() {}
        }).show()
    }

    fun appendVideos(data: List<VideoInfo>) {
        videoAdapter?.addData(data)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
    }

    override fun initData(savedInstanceState: Bundle?, view: View?) {
        // autoRefresh runs the registered onRefresh, so the first page loads through the same path
        // as a pull-to-refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.me_my_cinema
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        reallyShow = true
    }

    override fun onUserVisible() {
        super.onUserVisible()
        reallyShow = true
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        reallyShow = false
    }

    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        reallyShow = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments, so it must be created
        // through newInstance; the userId reaches the presenter before any refresh runs.
        p.modelUserId = requireArguments().getInt("userId")
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        refreshLayout.setOnLoadMoreListener(this)
        refreshLayout.setOnRefreshListener(this)

        videoAdapter = VideoItemAdapter(mContext)
        val videoRecyclerView = requireView().findViewById<RecyclerView>(R.id.videoRecyclerView)
        videoRecyclerView.setLayoutManager(GridLayoutManager(activity, 2))
        // 2 dp spacing for a span count of 2, matching the grid's two columns.
        videoRecyclerView.addItemDecoration(SpaceItemDecoration(DensityUtil2.dp2px(context, 2f), 2))
        videoRecyclerView.setAdapter(videoAdapter)
        videoAdapter?.setOnItemClickListener { adapter, view1, position -> onVideoItemClick(adapter, view1, position) }
        subscribeEvents()
    }

    fun showCurrentVideo() {
        // Runs only while the fragment reports itself visible to the user; the item comes from
        // currentPosition.
        if (userVisibleHint) {
            val video = videoAdapter?.getItem(currentPosition)
            p.openWorkDetail(video, video?.simpleWork?.title, video?.simpleWork?.coverImg, video?.expireDays)
        }
    }

    fun openVideo(videoInfo: VideoInfo) {
        val userModelInfo = videoInfo.modelInfo

        // vrType 1 opens the web player with the video passed under the key "videoInfo".
        if (videoInfo.simpleWork.vrType == 1) {
            open(VRX5WebPlayerActivity::class.java, mapOf(Pair("videoInfo", videoInfo)))
        } else if (userModelInfo != null) { //VR全景作品
            val models = ArrayList<VideoInfo>()
            models.add(videoInfo)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases every subscription registered with this instance, so a recreated view can
        // subscribe again without doubling handlers.
        Bus.unregister(this)
    }

    companion object {
        /**
         * Stores userId under the "userId" key, which onViewCreated reads back.
         */
        fun newInstance(userId: Int): MyCinemaFragment {
            val fragment = MyCinemaFragment()
            val bundle = Bundle()
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
