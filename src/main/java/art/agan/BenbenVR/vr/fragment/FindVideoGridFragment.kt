/*
 * Shows a two-column staggered grid of videos whose data, likes, purchases and detail lookups go
 * through VideoGridPresenter `p`, while public methods such as showVideos, appendVideos,
 * showPayDialog and refreshLikeItem update the grid or open dialogs. Event-bus subscriptions made
 * in onViewCreated reload the list or follow up on sharing, acting only while reallyShow is true
 * and the root view is shown, and are released in onDestroy. clickPosition is set on every item
 * tap and read later by showShareDialog, requestPlayRecord and onActivityResult, so those assume
 * the list has not changed since the tap.
 */
package art.agan.BenbenVR.vr.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshPublicVideoEvent
import art.agan.BenbenVR.model.event.ShareOkEvent
import art.agan.BenbenVR.model.event.ShareStartEvent
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.score.EarnScoreActivity
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog
import art.agan.BenbenVR.main.adapter.VideoAdapter
import art.agan.BenbenVR.vr.presenter.VideoGridPresenter

import com.airbnb.lottie.LottieAnimationView
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.fragment_find_video.*

import app.storage.UserSession
import app.storage.WatchShareState
import app.ui.RefreshView

class FindVideoGridFragment : MvpFragment<VideoGridPresenter>(), RefreshView {
    private  val videoAdapter: VideoAdapter by lazy { VideoAdapter(mContext) }
    /**
     * Starts true and is set by the visibility callbacks below; the share events do nothing while
     * it is false.
     */
    private var reallyShow =true
    /**
     * Adapter index of the last tapped item; it stays 0 until a tap, so readers before any tap use
     * the first item.
     */
    private var clickPosition=0

    /**
     * Each subscription is tied to this fragment through registerInBus, so the single
     * Bus.unregister call in onDestroy releases all three.
     */
    private fun subscribeEvents() {
        Bus.observe<RefreshPublicVideoEvent>()
            .subscribe { p?.loadWorkList(true) }
            .registerInBus(this)

        Bus.observe<ShareOkEvent>()
            .subscribe {
                Log.e("*********dddfasfasfasfs*****", "initDatafffffffff: ")
                if (reallyShow && view?.isShown == true) {
                    Log.e(
                        "*********dddfasfasfasfs*****222222",
                        "initDatafffffffff: "
                    )
                    // Mode decides the follow-up: mode 3 or higher refreshes the list, while mode
                    // 2 or lower calls requestPlayRecord, which proceeds only if a watch was
                    // marked by showChargeOrShareDialog.
                    if (WatchShareState.getMode() > 2)
                        p.refreshWorkList()
                    else requestPlayRecord(WatchShareState.isForWatch())
                }
            }.registerInBus(this)

        Bus.observe<ShareStartEvent>()
            .subscribe {
                Log.e(
                    "fafasffasfafasf1111111",
                    "initData: " + !reallyShow + ("---") + !(view?.isShown ?: false)
                )
                if (reallyShow && view?.isShown == true) {
                    Log.e(
                        "999999999------:",
                        "initData: "
                    )
                    //延迟三秒后再请求
                    if (WatchShareState.getMode() < 3) {
                        Handler().postDelayed({
                            Log.e(
                                "1000000000------:",
                                "initData: "
                            )
                            // Visibility is checked again after the delay, because the user may
                            // have left this page during the 3000 ms.
                            if (!userVisibleHint)
                                return@postDelayed
                            Log.e("12222222222222------:", "initData: ")
                            p.syncTransWork(false)
                        }, 3000)
                    }
                }
            }.registerInBus(this)
    }

    override fun initData(savedInstanceState: Bundle?, view: View?) {
        // Starts with an empty keyword, which search stores on the presenter before any load.
        search("")
    }

    /**
     * The keyword is stored even while hidden, so a later load uses it; the list is loaded only
     * when the fragment is visible to the user.
     */
    fun search(keyword: String){
        p?.keyword = keyword
        if (userVisibleHint) {
            p?.loadWorkList(true)
        }
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }


    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        reallyShow =true
        Log.e("onFirstUserVisible","onFirstUserInvisible:reallyShow :" + true)
    }
    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        reallyShow =false
        Log.e("onFirstUserInvisible","onFirstUserInvisible:reallyShow :"+false)
    }
    override fun onUserVisible() {
        super.onUserVisible()
        reallyShow =true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_find_video
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoRecyclerView.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        videoRecyclerView.adapter = videoAdapter
        // Binding the adapter lets getViewByPosition find child views of visible rows in the like
        // handler.
        videoAdapter.bindToRecyclerView(videoRecyclerView)
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->
            clickPosition = position
            val videoInfo = videoAdapter.getItem(position) as VideoInfo
            when (view.id) {
                R.id.info_ly -> { //跳转用户主页
                    open(ModelDetailActivity::class.java, mapOf("userId" to videoInfo.modelInfo.userId))
                }
                R.id.mImageView ->{
                    // A canPlay of 1 opens the player at once; any other value asks the presenter
                    // for the work detail with the current user, which may be null.
                    if(videoInfo.canPlay==1){
                        playVideo(videoInfo)
                    }else{
                        p.loadWorkDetail(videoInfo.simpleWork.workId, UserSession.getUserInfo(activity))
                    }
                }
                R.id.lav_like -> {
                    val lav_like = view as LottieAnimationView
                    val iv_unzan = videoAdapter.getViewByPosition(position, R.id.iv_unzan)
                    // hasLike is the state before this tap: a liked item resets the animation to
                    // frame 0 and shows the unliked icon, an unliked one hides that icon and plays
                    // the animation, and then the presenter receives the position and item.
                    if(videoInfo.hasLike==1){
                        lav_like.progress = 0f
                        iv_unzan?.visibility = View.VISIBLE
                    }else{
                        iv_unzan?.visibility = View.GONE
                        lav_like.playAnimation()
                    }
                    p.likeWork(position,videoInfo)
                }
            }
        }

        subscribeEvents()
    }


    /**
     * Maps the dialog type to a presenter action on confirm: types 1 and 2 show the detail, 3 and
     * 4 show the menu, and any other type buys workId; cancel hands the type back to onCancel.
     */
    class PayDialogCallback(
        private val type: Int,
        private val fragment: FindVideoGridFragment,
        private val info: VideoInfo,
        private val workId: Int,
        private val onCancel: (Int) -> Unit
    ) : BuyDialog2.BuyDialogListener {

        override fun cancel() {
            onCancel(type)
        }

        override fun onConfirm() {
            when (type) {
                1, 2 -> fragment.p.showDetail(info)
                3, 4 -> fragment.p.showMenu(info)
                else -> fragment.p.buyWork(workId)
            }
        }
    }


    /**
     * An item with hasLike 0 is redrawn at once; otherwise, including when no item exists at
     * index, the redraw is posted 600 ms later on the RecyclerView.
     */
    fun refreshLikeItem(index: Int){
        val item = videoAdapter.getItem(index)
        if (item != null && item.hasLike == 0) {
            videoAdapter.notifyItemChanged(index)
        } else {
            videoRecyclerView.postDelayed({ videoAdapter.notifyItemChanged(index) }, 600)
        }
    }

    fun playVideo(videoInfo: VideoInfo) {
        open(VRX5WebPlayerActivity::class.java, mapOf("videoInfo" to videoInfo))
    }

    fun showShareDialog(workId: Int){
        // Returns quietly when no user is in session, so no dialog is shown.
        val userModel = UserSession.getUserInfo(activity) ?: return
        val videoInfo = videoAdapter.getItem(clickPosition) as VideoInfo
        showChargeOrShareDialog(videoInfo, userModel.nickName, userModel.getAvatarUrl())
    }

    private fun showChargeOrShareDialog(videoInfo: VideoInfo, currentName: String, avatarUrl: String) {
        val dialog = AuthorDialog(requireActivity(), videoInfo,currentName, avatarUrl)
        dialog.show()
        // The watch index prefers a positive workId and otherwise falls back to simpleWork.workId,
        // e.g. workId 0 stores the simple work's id; forWatch true lets a later ShareOkEvent in
        // mode 2 or lower reach loadWorkDetail.
        WatchShareState.setWatchIndex(if (videoInfo.workId > 0) videoInfo.workId else videoInfo.simpleWork.workId)
        WatchShareState.setForWatch(true)
        Log.e("ffffffsdfasfasfffffffff","showChargeOrShareDialogshareRecord: " + WatchShareState.isForWatch() + "workid:"+videoInfo.workId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode,data)
        // Only RESULT_OK refreshes the item at clickPosition; canceled results leave the grid as
        // it was.
        if(resultCode==Activity.RESULT_OK){
            videoAdapter.refreshNotifyItemChanged(clickPosition)
        }

    }

    fun showBuyDialog(videoInfo: VideoInfo){
        val dialog = BuyDialog(requireActivity(),videoInfo.price.toInt(),videoInfo.buyExpireDays,object :BuyDialog.UnlockListener{
            override fun onUnlock() {
                p.buyWork(videoInfo.workId)
            }

        } )
        dialog.show()
    }

    fun showPayDialog(
        workId: Int,
        videoInfo: VideoInfo,
        type: Int,
        onCancel: (Int) -> Unit
    ) {
        val dialog = BuyDialog2(
            requireActivity(),
            videoInfo.price.toInt(),
            videoInfo.buyExpireDays,
            type,
            PayDialogCallback(type, this, videoInfo, workId, onCancel)
        )
        dialog.show()
    }

    fun appendVideos(videoList: List<VideoInfo>) {
        videoAdapter.addData(videoList)
        // Ends the load-more indicator after appending the page to the existing items.
        getRefreshLayout().finishLoadMore()
    }

    fun showVideos(videoList: List<VideoInfo>){
        // Clears the no-more-data state before replacing all items, so scrolling can load further
        // pages again.
        getRefreshLayout().setNoMoreData(false)
        videoAdapter.setNewData(videoList)
    }

    fun finishRefresh(){
        // Closes the load-more footer and marks that no more data remains, which blocks further
        // load-more until showVideos or onRefresh clears it.
        getRefreshLayout().finishLoadMoreWithNoMoreData()
    }

    fun requestPlayRecord(isForWatch:Boolean){
        Log.e("88888888888::::", "initData: " + isForWatch + "---" + userVisibleHint)

        // Needs both the forWatch flag and user visibility; the detail is requested for the item
        // at clickPosition using its simpleWork id.
        if (isForWatch && userVisibleHint) {
            val info = videoAdapter.getItem(clickPosition) as VideoInfo
            p.loadWorkDetail(info.simpleWork.workId, UserSession.getUserInfo(activity))
        }
    }
    override fun onRefresh() {
        getRefreshLayout().setNoMoreData(false)
       // Passes true, as search and RefreshPublicVideoEvent do, after clearing the no-more-data
       // state.
       p?.loadWorkList(true)
    }

    override fun finishLoading() {
        // Differs from onRefresh only by passing false and leaving the no-more-data state as it
        // is.
        p?.loadWorkList(false)
    }

    /**
     * 显示赚取或充值金币
     */
    fun showEarnOrChargeDialog(videoInfo: VideoInfo) {
        val dialog = ScoreCoinTipDialog(
            requireActivity(),
            object : ScoreCoinTipDialog.CoinTipListener {
                // Confirming opens the charge screen, while canceling opens the earn-score screen
                // instead of only closing.
                override fun onConfirm() {
                    open(ChargeActivity::class.java)
                }

                override fun onCancel() {
                    open(EarnScoreActivity::class.java)
                }
            }
        )
        dialog.show()
    }

    /**
     * 跳转到会员界面
     */
    fun onMemberCenterClick(videoInfo: VideoInfo) {
        // Opens the member center with canOnlyBuyId "0"; onMemberExpireClick opens the same screen
        // with "10".
        open(MemeberCenterActivity::class.java, mapOf("canOnlyBuyId" to "0"))
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        // Looks the layout up by id in mView on every call rather than caching it.
        return mView.findViewById(R.id.refreshLayout)
    }

    fun onMemberExpireClick(videoInfo: VideoInfo) {
        open(MemeberCenterActivity::class.java, mapOf("canOnlyBuyId" to "10"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every subscription registered with this fragment in subscribeEvents.
        Bus.unregister(this)
    }
}
