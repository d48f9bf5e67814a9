/*
 * Shows search results as a three-column staggered video grid. The presenter p loads, pages and
 * buys the videos, and calls back into showVideos, appendVideos and stopLoading. Tapping an item
 * records its position in clickPosition. Playable items open the web player, others are sent to
 * the presenter, and later dialogs and share handlers read the item back from the adapter at that
 * same position. Sharing runs over the rx bus, with WatchShareState holding the mode, index and
 * forWatch flag between the events. Both share handlers act only while reallyShow is true and the
 * view is shown, and the bus subscriptions live until onDestroy.
 */
package art.agan.BenbenVR.search.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.storage.UserSession
import app.storage.WatchShareState
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.main.adapter.VideoAdapter
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshPublicVideoEvent
import art.agan.BenbenVR.model.event.ShareOkEvent
import art.agan.BenbenVR.model.event.ShareStartEvent
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.score.EarnScoreActivity
import art.agan.BenbenVR.search.presenter.SearchVideoPresenter
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.view.recycler.GridRecyclerView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SearchVideoFragment : MvpFragment<SearchVideoPresenter>(),
    RefreshView {
    /**
     * Null until onViewCreated; calls made before then through ?. do nothing.
     */
    private var videoAdapter: VideoAdapter?=null
    /**
     * Read later by showShareDialog, requestSharedWorkInfo and onActivityResult; if the list is
     * replaced in between, the index refers to whatever item now sits at that position.
     */
    private var clickPosition = 0
    /**
     * Starts true, so share events that arrive before any visibility callback are not blocked by
     * this flag alone.
     */
    private var reallyShow = true


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<GridRecyclerView>(R.id.videoRecyclerView)
        recyclerView.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        videoAdapter = VideoAdapter(mContext)
        recyclerView.adapter = videoAdapter
        // canPlay equal to 1 opens the player directly; any other value asks the presenter to load
        // the work by simpleWork.workId for the current user.
        videoAdapter?.setOnItemClickListener { adapter, view1, position ->
            clickPosition = position
            // The cast throws if getItem returns null, so the position must be inside the
            // adapter's data.
            val videoInfo: VideoInfo = videoAdapter?.getItem(position) as VideoInfo
            if (videoInfo.canPlay == 1) {
                playVideo(videoInfo)
            } else {
                p.loadVideo(videoInfo.simpleWork.workId, UserSession.getUserInfo(activity))
            }
        }
        // Called on each view creation, while Bus.unregister runs only in onDestroy.
        registerBusEvents()

    }

    override fun initData(savedInstanceState: Bundle?, view: View?) {
        // The first load uses an empty keyword; what that returns is decided by the presenter.
        search("")
    }

    override fun getLayoutId(): Int =R.layout.fragment_search_video

    fun search(keyword: String) {
        // The keyword is stored even when hidden, so a later onRefresh or refresh event loads with
        // it; only a visible fragment fetches at once, with reset true.
        p?.keyword = keyword
        if (userVisibleHint) {
            p?.loadVideos(true)
        }
    }

    fun showVideos(videoList: List<VideoInfo>) {
        // Clears any earlier no-more-data state so load-more works again on the new list.
        getRefreshLayout().setNoMoreData(false)
        videoAdapter?.setNewData(videoList)
    }

    fun appendVideos(videoList: List<VideoInfo>) {
        videoAdapter?.addData(videoList)
        getRefreshLayout().finishLoadMore()
    }

    fun stopLoading() {
        // Ends paging; showVideos or onRefresh clears this state again.
        getRefreshLayout().finishLoadMoreWithNoMoreData()
    }

    /**
     * This RefreshView callback asks for the next page, false meaning no reset, the counterpart of
     * the true used by onRefresh.
     */
    override fun finishLoading() {
        p?.loadVideos(false)
    }

    /**
     * Looked up on every call, so it needs mView to be inflated.
     */
    public override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    fun playVideo(videoInfo: VideoInfo) {
        open(
            VRX5WebPlayerActivity::class.java,
            mapOf("videoInfo" to videoInfo)
        )
    }

    fun showEarnOrChargeDialog(videoInfo: VideoInfo) {
        // Confirm opens the charge screen and cancel opens the earn-score screen.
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
     * type goes both to the dialog and to the callback, and cancelling hands the same type back
     * through onCancel.
     */
    fun showPurchaseDialog(workId: Int, videoInfo: VideoInfo, type: Int, onCancel: (Int) -> Unit) {
        BuyDialog2(
            requireActivity(),
            videoInfo.price.toInt(),
            videoInfo.buyExpireDays,
            type,
            PurchaseCallback(type,this,videoInfo,workId,onCancel)
        ).show()
    }

    /**
     * Holds the fragment to reach its presenter, so it lives only as long as the dialog keeps it.
     */
    private class PurchaseCallback(
        private val mode: Int,
        private val fragment: SearchVideoFragment,
        private val videoInfo: VideoInfo,
        private val originId:Int,
        private val onCancel: (Int) -> Unit
    ) : BuyDialog2.BuyDialogListener {
        // Picks the presenter action by the dialog type; other types buy the work by id
        override fun onConfirm() {
            when (mode) {
                1, 2 -> {
                    fragment.p.openVideo(videoInfo)
                }

                3, 4 -> {
                    fragment.p.showVideoInfo(videoInfo)
                }

                else -> {
                    fragment.p.buyVideo(originId)
                }
            }
        }

        override fun cancel() {
            onCancel(mode)
        }
    }

    fun showExpiredPurchaseDialog(videoInfo: VideoInfo) {
        // Unlocking buys by videoInfo.workId, whereas the item click loads by simpleWork.workId.
        BuyDialog(
            requireActivity(),
            videoInfo.price.toInt(),
            videoInfo.buyExpireDays,
            object : BuyDialog.UnlockListener {
                override fun onUnlock() {
                    p.buyVideo(videoInfo.workId)
                }
            }
        ).show()
    }

    /**
     * Opens the member center with canOnlyBuyId set to "0"; openMemberCenterRenew differs only in
     * passing "10".
     */
    fun openMemberCenterBuyOnly(videoInfo: VideoInfo) {
        open(
            MemeberCenterActivity::class.java,
            mapOf(
                "canOnlyBuyId" to
                "0"
            )
        )
    }

    fun openMemberCenterRenew(videoInfo: VideoInfo) {
        open(
            MemeberCenterActivity::class.java,
            mapOf(
                "canOnlyBuyId" to
                "10"
            )
        )
    }

    fun showShareDialog(workId: Int) {
        val userInfo = UserSession.getUserInfo(activity)
        // Nothing happens when no user is logged in; otherwise !! throws if the adapter is null or
        // has no item at clickPosition.
        if (userInfo != null) {
            val videoInfo: VideoInfo = videoAdapter?.getItem(clickPosition)!!
            showChargeOrShareDialog(videoInfo, userInfo.nickName, userInfo.avatarUrl)
        }
    }

    private fun showChargeOrShareDialog(
        videoInfo: VideoInfo,
        userNickName: String,
        avatar: String
    ) {
        AuthorDialog(requireActivity(), videoInfo, userNickName, avatar).show()
        // Prefers the top-level workId when positive; for example workId 0 with simpleWork.workId
        // 57 records 57.
        val id: Int =
            if (videoInfo.workId > 0) videoInfo.workId else videoInfo.simpleWork.workId
        WatchShareState.setWatchIndex(id)
        // Setting forWatch to true here lets handleShareOk later reload the clicked work through
        // requestSharedWorkInfo when the mode is 2 or less.
        WatchShareState.setForWatch(true)
        Log.e(
            "ffffffsdfasfasfffffffff",
            "showChargeOrShareDialogshareRecord: " + (if (WatchShareState.isForWatch()) 1 else 0) + "workid:" + videoInfo.workId
        )
    }

    private fun registerBusEvents() {
        // Each subscription is registered under this fragment, so the single Bus.unregister(this)
        // in onDestroy removes all three.
        Bus.observe<RefreshPublicVideoEvent>()
            .subscribe { refreshPublicVideoEvent: RefreshPublicVideoEvent? -> this.onRefreshEvent(refreshPublicVideoEvent) }
            .registerInBus(this)
        Bus.observe<ShareOkEvent>()
            .subscribe { shareOkEvent: ShareOkEvent? -> this.handleShareOk(shareOkEvent) }
            .registerInBus(this)
        Bus.observe<ShareStartEvent>().subscribe { shareStartEvent: ShareStartEvent? ->
            this.handleShareStart(
                shareStartEvent
            )
        }.registerInBus(this)
    }

    private fun onRefreshEvent(refreshPublicVideoEvent: RefreshPublicVideoEvent?) {
        // Reloads from the first page with the current keyword.
        p?.loadVideos(true)
    }

    private fun handleShareOk(shareOkEvent: ShareOkEvent?) {
        Log.e("*********dddfasfasfasfs*****", "initDatafffffffff: ")
        // Acts only when the page both counts as shown by the visibility callbacks and has a view
        // currently on screen.
        if (reallyShow && view?.isShown() == true) {
            Log.e("*********dddfasfasfasfs*****222222", "initDatafffffffff: ")
            // Modes above 2 transfer the current work; modes up to 2 reload the clicked work if
            // forWatch is set.
            if (WatchShareState.getMode() > 2) {
                p.transferCurrentWork()
            } else {
                requestSharedWorkInfo(WatchShareState.isForWatch())
            }
        }
    }

    private fun handleShareStart(shareStartEvent: ShareStartEvent?) {
        Log.e("fafasffasfafasf1111111", "initData: " + !reallyShow + "---" + (view?.isShown() != true))
        if (reallyShow && view?.isShown() == true) {
            Log.e("999999999------:", "initData: ")
            // Only modes below 3 schedule a transfer; any other mode ignores the start event.
            if (WatchShareState.getMode() < 3) {
                // Checked again after the delay, the page may be hidden by then
                Handler().postDelayed({
                    Log.e(
                        "1000000000------:",
                        "initData: "
                    )
                    if (this.userVisibleHint) {
                        Log.e(
                            "12222222222222------:",
                            "initData: "
                        )
                        // Runs 3000 ms after the event, and only if the fragment is still visible
                        // to the user at that time.
                        p.transferWork(false)
                    }
                }, 3000)
            }
        }
    }

    fun requestSharedWorkInfo(isForWatch: Boolean) {
        Log.e(
            "88888888888::::",
            "initData: " + isForWatch + "---" + this.userVisibleHint

        )
        // Needs both the watch flag and visibility; the !! on simpleWork.workId throws if either
        // is null.
        if (isForWatch && this.userVisibleHint) {
            val item: VideoInfo =
                videoAdapter?.getItem(clickPosition)!!
            p.loadVideo(item.simpleWork?.workId!!, UserSession.getUserInfo(activity))
        }
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // reallyShow gates both share event handlers; it is set here and in onUserVisible, and
        // cleared in onFirstUserInvisible.
        reallyShow = true
        Log.e("onFirstUserVisible", "onFirstUserInvisible:reallyShow :" + true)
    }

    override fun onUserVisible() {
        super.onUserVisible()
        // Set again on every return to visibility, after onFirstUserInvisible cleared it.
        reallyShow = true
    }

    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        reallyShow = false
        Log.e("onFirstUserInvisible", "onFirstUserInvisible:reallyShow :" + false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Redraws only the tapped item, and only on RESULT_OK; other results leave the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            videoAdapter?.refreshNotifyItemChanged(clickPosition)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun onRefresh() {
        // Pull-to-refresh clears no-more-data before reloading from the first page, as showVideos
        // also does on arrival.
        getRefreshLayout().setNoMoreData(false)
        p?.loadVideos(true)
    }

}
