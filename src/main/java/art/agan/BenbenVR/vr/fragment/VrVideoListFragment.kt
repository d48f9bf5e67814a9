/*
 * Shows one list type's VR videos as full-screen pages, one per swipe, and passes taps and bus
 * events to the presenter `p`. The presenter answers through the VideoListView methods to replace,
 * append or refresh adapter rows, or to open buy, charge, score and comment dialogs. initData
 * subscribes to bus events and loads the first page, and onViewCreated wires the pager, the
 * refresh spinner and row updates. Callbacks share currentPosition, reallyVisible and
 * pendingRefresh. The gyroscope is registered when the fragment becomes visible, released when it
 * is hidden, and aimed at the current page's thumbnail.
 */
package art.agan.BenbenVR.vr.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.storage.UserSession
import app.storage.WatchShareState

import art.agan.BenbenVR.R
import art.agan.BenbenVR.comment.CommentPopup
import art.agan.BenbenVR.comment.VideoUpdateEvent
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.model.SearchUserInfo
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshVrEvent
import art.agan.BenbenVR.model.event.RefreshVrFocus
import art.agan.BenbenVR.model.event.ShareOkEvent
import art.agan.BenbenVR.model.event.ShareStartEvent
import art.agan.BenbenVR.model.event.ShowShareBottomSheetEvent
import art.agan.BenbenVR.model.event.UpdateVrFocus
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.score.EarnScoreActivity
import art.agan.BenbenVR.search.adapter.SearchUserAdapter
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ChargeDialog
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog
import art.agan.BenbenVR.view.gyroscope.GyroscopeImageView
import art.agan.BenbenVR.view.gyroscope.GyroscopeManager
import art.agan.BenbenVR.view.recyclerview.PagerLayoutManager
import art.agan.BenbenVR.vr.adapter.VideoListAdapter
import art.agan.BenbenVR.vr.presenter.VrVideoListPresenter

import contract.VrVideoListContract.VideoListView

import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.android.base.tools.DensityUtil2
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class VrVideoListFragment : MvpFragment<VrVideoListPresenter>(), VideoListView  {
    
    /**
     * Index of the page last reported by onPageSelected, reset to 0 by onPageReleased; shareVideo,
     * playCurrentVideo and onUserVisible read the item at this index.
     */
    private var currentPosition = 0
 
    /**
     * Set when a RefreshVrFocus event arrives while the fragment is hidden; onUserVisible runs the
     * deferred reload and clears it.
     */
    private var pendingRefresh = false

    /**
     * Stays -1 until setArguments runs; 0 selects the RefreshVrFocus subscription and the
     * empty-state views, and every loadVideoList call passes this value.
     */
    private var listType = -1
    /**
     * Kept in step by the four visibility callbacks; the share handlers return early while it is
     * false.
     */
    private var reallyVisible = true
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A null Bundle throws here; a Bundle without "index" yields 0 from getInt, so the
        // fragment then acts as list type 0.
        listType = args?.getInt("index")!!
    }

    /**
     * Lazy, so mContext must already be set when onViewCreated first touches the manager.
     */
    private val pagerLayoutManager by lazy { PagerLayoutManager(mContext) }
    private val adapter by lazy { VideoListAdapter() }
    private val gyroscopeManager by lazy { GyroscopeManager.getInstance() }

    companion object {
        /**
         * Remaining pages below which the next page is fetched: with 20 items, selecting page 16
         * leaves 4 and loads more, while page 15 leaves 5 and does not.
         */
        private const val PRELOAD_NUMBER = 5
    }

    override fun getLayoutId() = R.layout.fragment_vr_list

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun initData(savedInstanceState: Bundle?, contentView: View?) {
        GyroscopeManager.getInstance().register(mContext)


        // Only list type 0 reloads on RefreshVrFocus; other lists just patch follow state from
        // UpdateVrFocus.
        if (listType == 0) {
            Bus.observe<RefreshVrFocus>()
                    .subscribe{handleRefreshVrFocus(it)}
                    .registerInBus(this)
        } else {
            Bus.observe<UpdateVrFocus>()
                    .subscribe{handleUpdateVrFocus(it)}
                    .registerInBus(this)
        }

        Bus.observe<ShareOkEvent>()
                .subscribe{handleShareOk(it)}
                .registerInBus(this)



        Bus.observe<ShareStartEvent>()
                .subscribe { handleShareStart(it) }
                .registerInBus(this)


        // Every fragment receives RefreshVrEvent, but handleRefreshVrEvent acts only when the
        // event index matches listType.
        Bus.observe<RefreshVrEvent>()
                .subscribe{handleRefreshVrEvent(it)}
                .registerInBus(this)



        // First load happens before the view exists; the presenter's callbacks fill the adapter
        // later.
        p.loadVideoList(listType)
    }

    private fun handleRefreshVrEvent(it: RefreshVrEvent) {
        if (it.index == listType) {
            // Shows the spinner at once, then reloads after 1000 ms; showVideoList hides the
            // spinner when data arrives.
            view?.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout)?.isRefreshing = true
            view?.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout)?.postDelayed({
                refreshData()
            }, 1000)
        }
    }

    private fun refreshData() {
        // Page is reset to 1 before loading so the request starts from the first page.
        p.setPage(1)
        p.loadVideoList(listType)
    }

    private fun handleRefreshVrFocus(it: RefreshVrFocus) {
        // A hidden fragment does not reload now; it records the request so it can run when the
        // fragment is shown.
        if (userVisibleHint) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing = true
            p.setPage(1)
            p.loadVideoList(listType)
        } else {
            pendingRefresh = true
        }
    }

    private fun handleUpdateVrFocus(it: UpdateVrFocus) {
        updateRelation(it.videoInfo)
    }

    private fun handleShareOk(it: ShareOkEvent) {
        Log.e("**************", "initData: ${!reallyVisible}---${!view?.isShown!!}")
        // Share results are ignored unless this fragment is the visible one, so only one list
        // reacts to a shared event.
        if (!reallyVisible || !view?.isShown!!) {
            return
        }
        // Modes above 2 record the share at once; lower modes try to play the current item, which
        // playCurrentVideo does only if forWatch was set true.
        if (WatchShareState.getMode() > 2) {
            p.recordShare()
        } else {
            playCurrentVideo(WatchShareState.isForWatch())
        }
    }

    private fun handleShareStart(it: ShareStartEvent) {
        Log.e("fafasffasfafasf1111111", "initData: ${!reallyVisible}---${!view?.isShown!!}")
        if (!reallyVisible || !view?.isShown!!) {
            return
        }
        Log.e("999999999------:", "initData: ")
        // Covers the modes handleShareOk does not record (below 3), recording the share 3000 ms
        // after it starts.
        if (WatchShareState.getMode() < 3) {
            // 3秒后记录分享
            Handler().postDelayed({
                onShareStartDelayed()
            }, 3000)
        }

    }

    /**
     * 分享开始后处理（记录分享）
     */
    private fun onShareStartDelayed() {
        Log.e("1000000000------:", "initData: ")
        // Visibility is checked again because the user may have left this page during the 3-second
        // delay.
        if (!userVisibleHint) return
        Log.e("12222222222222------:", "initData: ")
        p.recordShare()
    }

    private fun handleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // position comes from the adapter, so the cast reads the row that was tapped.
        val item = this.adapter.getItem(position) as VideoInfo

        when (view.id) {
            R.id.fl_like -> {
                //点赞判断
                val animationView = this.adapter.getViewByPosition(position,R.id.iv_unzan)
                if (animationView != null) {
                    playLikeAnimation(animationView)
                }
                // The presenter reports back through notifyLikeChanged with the same position.
                p.likeVideo(position, item)

            }
            R.id.ly_collection -> {
                val animationView = this.adapter.getViewByPosition(position,R.id.iv_collection)
                if (animationView != null) {
                    playLikeAnimation(animationView)
                }

                // Result comes back through notifyCollectChanged with the same position.
                p.collectVideo(position, item)

            }
            R.id.ivComment -> {
                p.loadVideoDetail(item.simpleWork.workId)
            }
            R.id.focus_iv -> {
                p.followVideoAuthor(item)

            }
            R.id.iv_play -> {
                // canPlay == 1 opens the player directly; otherwise the presenter checks
                // permission, which needs a logged-in user, so nothing happens when getUserInfo
                // returns null.
                if (item.canPlay == 1) {
                    playVideo(item)
                }else{
                    UserSession.getUserInfo(getHostActivity())?.run {
                        p.checkVideoPermission(item.simpleWork.workId,this)
                    }
                }
            }
            R.id.rl_right -> {
                // forWatch false means a later ShareOkEvent in modes 1–2 will not start playback,
                // because playCurrentVideo needs forWatch true.
                WatchShareState.setWatchIndex(item.simpleWork.workId)
                WatchShareState.setForWatch(false)

                // 获取用户信息
                val userInfo = UserSession.getUserInfo(activity)
                val nickName = userInfo?.nickName
                val avatar = UserSession.getUserInfo(activity)?.avatarUrl
                // 使用 bus 发送底部分享弹窗显示事件，并传递 VideoInfo 数据
                Bus.send(ShowShareBottomSheetEvent(item, nickName, avatar))
            }
            R.id.head_img -> {
                open(ModelDetailActivity::class.java, mapOf("userId" to item.modelInfo.userId))
            }

            else -> {}
        }
    }

    override fun appendVideos(list: List<VideoInfo>) {
        adapter.addData(list)
    }

    /**
     * Replaces all rows and jumps back to the first page; hiding the spinner is posted so it runs
     * after the pending layout pass.
     */
    override fun showVideoList(list: List<VideoInfo>) {
        adapter.setNewData(list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        view?.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout)?.post {
            stopRefreshing()
        }

        // Clears any no-data view left by an earlier showEmptyState call.
        if (listType == 0) {
            requireView().findViewById<View>(R.id.vr_no_data).visibility = View.GONE
        }
    }


    /**
     * 停止刷新
     */
    private fun stopRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout)?.isRefreshing = false
    }
    /**
     * Ignores position and shares the page currently on screen.
     */
    override fun shareVideo(position: Int) {

        UserSession.getUserInfo(activity)?.let {
            val item = adapter.getItem(currentPosition) as VideoInfo
            showChargeOrShareDialog(item, it.nickName, it.avatarUrl)
        }

    }



    private fun showChargeOrShareDialog(item: VideoInfo, nickName: String, avatar: String) {
        AuthorDialog(requireActivity(), item, nickName, avatar).show()
        val workId = item.workId
        // Falls back to the simple work id when workId is not positive, e.g. workId 0 stores
        // simpleWork.workId.
        WatchShareState.setWatchIndex(if (workId <= 0) item.simpleWork.workId else workId)
        // forWatch true lets the next ShareOkEvent in modes 1–2 start the permission check for
        // this video.
        WatchShareState.setForWatch(true)
        Log.e(
            "ffffffsdfasfasfffffffff",
            "showChargeOrShareDialogshareRecord: ${if (WatchShareState.isForWatch()) 1 else 0}workid:${item.workId}"
        )
    }

    override fun openMemberCenter(videoInfo: VideoInfo) {
        // Opens the member center with "0" as canOnlyBuyId; openVipCenter differs only by passing
        // "10".
        open(
            MemeberCenterActivity::class.java,
            mapOf("canOnlyBuyId" to "0")
        );
    }

    /**
     * Only list type 0 has an empty state: it shows the no-data view, gives rv_list a vertical
     * layout, and asks the presenter for users, which arrive in showSearchUsers.
     */
    override fun showEmptyState() {
        if (listType == 0) {
            requireView().findViewById<View>(R.id.vr_no_data).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
                LinearLayoutManager(getHostActivity())
            p.loadVrUsers()
        }
    }

    override fun showBuyChargeDialog(workId: Int, videoInfo: VideoInfo) {
        // Purchase type 0 is passed; confirming opens the charge dialog for workId, and cancelling
        // does nothing.
        BuyDialog2(
            requireActivity(),videoInfo.price.toInt(),videoInfo.buyExpireDays,0, object : BuyDialog2.BuyDialogListener {
                override fun onConfirm() {
                    ChargeDialog(activity!!, workId).show()
                }

                override fun cancel() {
                    //have no option
                }
            }
        ).show()
    }

    override fun showSearchUsers(data: List<SearchUserInfo>) {
        // A fresh adapter is built on each call; a child tap follows that user with flag 1.
        val adapter = SearchUserAdapter()
        adapter.setOnItemChildClickListener(
            { _: BaseQuickAdapter<*, *>?, _: View?, position: Int ->
                val item = adapter.getItem(position)
                val user = item?.simpleUser
                p.followUser(user!!.userId,1)
            })

        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter=adapter
        adapter.setNewData(data)
    }

    override fun showScoreDialog(videoInfo: VideoInfo) {
        // Confirm leads to recharging, cancel to the earn-score screen.
        ScoreCoinTipDialog(requireActivity(), object : ScoreCoinTipDialog.CoinTipListener {
            override fun onConfirm() {
                open(ChargeActivity::class.java)
            }

            override fun onCancel() {
                open(EarnScoreActivity::class.java)
            }
        }
        ).show()
    }

    override fun playCurrentVideo(forWatch: Boolean) {
        Log.e("88888888888::::", "initData: ${forWatch}---${userVisibleHint}")
        // Plays only when the share flow marked this as a watch share and the fragment is visible;
        // the permission check goes through the presenter and needs a logged-in user.
        if (forWatch && userVisibleHint) {
            val videoInfo = adapter.getItem(currentPosition) as VideoInfo
            val info = videoInfo.simpleWork
            UserSession.getUserInfo(getHostActivity())?.run {
                p.checkVideoPermission(info!!.workId, this)
            }
        }
    }

    override fun openVipCenter(videoInfo: VideoInfo) {
        open(MemeberCenterActivity::class.java,
            mapOf("canOnlyBuyId" to "10")
        );
    }

    override fun finishRefresh() {
        // Marks the load-more footer as exhausted; pull-down on this layout stays disabled.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
    }

    override fun playVideo(videoInfo: VideoInfo) {
        open(
            VRX5WebPlayerActivity::class.java,
            mapOf("videoInfo" to videoInfo)
        )
    }

    override fun showUnlockDialog(videoInfo: VideoInfo) {
        // Unlock asks the presenter to buy the video by its workId.
        BuyDialog(
            requireActivity(),videoInfo.price.toInt(),videoInfo.buyExpireDays,object : BuyDialog.UnlockListener {
                override fun onUnlock() {
                    p.purchaseVideo(videoInfo.workId)
                }
            }
        ).show()
    }

    override fun showCommentPopup(videoInfo: VideoInfo) {
        // Comments open only for playable videos, as a non-draggable popup; otherwise a short
        // toast is shown.
        if (videoInfo.canPlay == 1) {
            XPopup.Builder(mContext).enableDrag(false).asCustom(CommentPopup(mContext, videoInfo)).show()
        } else {
            Toast.makeText(
                mContext,
                "\u6ca1\u6709\u8bc4\u8bba\u6743\u9650\uff0c\u89c2\u770b\u540e\u518d\u6765\u5427\uff01",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops every subscription registered with this fragment, including the VideoUpdateEvent
        // one made in onViewCreated.
        Bus.unregister(this)
    }

    override fun onFirstUserInvisible() {
        super.onFirstUserInvisible()
        reallyVisible = false
        Log.e("onFirstUserInvisible", "onFirstUserInvisible:reallyShow :" + reallyVisible)
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        reallyVisible = true
        Log.e("onFirstUserVisible", "onFirstUserInvisible:reallyShow :" + reallyVisible)
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        reallyVisible = false
        Log.e("onUserInvisible", "onFirstUserInvisible:reallyShow :" + reallyVisible)
        // Stops the sensor listener and releases the image it was driving, so a hidden list does
        // not keep reacting to tilt.
        GyroscopeManager.getInstance().unregister()
        gyroscopeManager.release()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        reallyVisible = true
        Log.e("onUserVisible", "onFirstUserInvisible:reallyShow :" + reallyVisible)
        // Runs a refresh that was deferred while the fragment was hidden, then clears the flag so
        // it runs once.
        if (pendingRefresh) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing = true
            p.setPage(1)
            p.loadVideoList(listType)
            pendingRefresh = false
        }
        GyroscopeManager.getInstance().register(mContext)
        // Aims the gyroscope at the current page's thumbnail; the nullable cast handles a row that
        // is not bound.
        gyroscopeManager.setImageView(adapter.getViewByPosition(currentPosition,R.id.iv_thumbnail) as GyroscopeImageView?)
    }

    override fun hideRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
    }

    override fun notifyCollectChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun getHostActivity(): FragmentActivity? {
        return activity
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-down is handled by the SwipeRefreshLayout; the SmartRefreshLayout is used only for
        // the load-more end state.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        pagerLayoutManager.setItemPrefetchEnabled(true)


        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = pagerLayoutManager
            adapter = this@VrVideoListFragment.adapter
            // Turning off change animations stops notifyItemChanged after a like or collect from
            // cross-fading the whole page.
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)
            // Binding lets getViewByPosition find the views of visible rows for animations and the
            // gyroscope.
            this@VrVideoListFragment.adapter.bindToRecyclerView(this)

        }
        //监听推拉
        pagerLayoutManager.setPageListener(object : PagerLayoutManager.OnPageChangeListener {
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Each selected page takes over the gyroscope, so only the visible thumbnail moves
                // with the device.
                gyroscopeManager.setImageView(adapter.getViewByPosition(position, R.id.iv_thumbnail) as GyroscopeImageView?)
                currentPosition = position

                // 预加载更多数据
                if (adapter.itemCount - position < PRELOAD_NUMBER &&
                    !p.isLoading()
                ) {
                    p.loadVideoList(listType)
                }
            }

            override fun onPageAttached(isTop: Boolean, position: Int) {
                // Release runs when a new page attaches; onPageSelected then sets the new image.
                gyroscopeManager.release()

            }

            override fun onPageReleased() {
                // After a release the first page becomes current and gets the gyroscope.
                currentPosition = 0
                gyroscopeManager.setImageView(adapter.getViewByPosition(0,R.id.iv_thumbnail) as GyroscopeImageView?)
            }
        })

        adapter.setOnItemChildClickListener(
            { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                handleItemChildClick(adapter, view!!, position)
            })
        requireView().findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout)?.apply {
            // Spinner starts 60 dp and ends 160 dp from the top, below the overlapping title bar.
            setProgressViewOffset(
                false,
                DensityUtil2.dp2px(this@VrVideoListFragment.context, 60f),
                DensityUtil2.dp2px(this@VrVideoListFragment.context, 160f)
            )
            setOnRefreshListener {
                // 刷新逻辑
                onRefreshRequested()
            }
        }


        Bus.observe<VideoUpdateEvent>()
                .subscribe{
                // Replaces the first row whose work id matches the updated video and redraws only
                // that row.
                for (i in 0 until adapter.getData().size) {
                    if (adapter.getData()[i].simpleWork.workId === it.videoInfo.simpleWork.workId) {
                        adapter.getData()[i] = it.videoInfo
                        adapter.notifyItemChanged(i)
                        break
                    }
                }
            }
                .registerInBus(this)
    }

    /**
     * 请求刷新
     */
    private fun onRefreshRequested() {
        p.setPage(1)
        p.loadVideoList(listType)
    }

    override fun notifyLikeChanged(position: Int) {
        val videoInfo = adapter.getItem(position)
        // An unliked item is redrawn at once; otherwise redrawing waits 600 ms, longer than the
        // 400 ms like animation, so the animation can finish first.
        if (videoInfo != null && videoInfo.hasLike == 0) {
            adapter.notifyItemChanged(position)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                notifyItemChangedAt(position)
            }, 600)

        }
    }

    /**
     * 播放点赞动画
     */
    private fun playLikeAnimation(view: View) {
        // Shrinks to 70% and back on both axes; the two animators run together for 400 ms.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.duration = 400
        animatorSet.start()
    }

    /**
     * 更新视频关注状态
     */
    private fun updateRelation(item: VideoInfo) {
        // Copies the follow relation to every video by the same author, then redraws all rows
        // because several may have changed.
        for (video in adapter.getData()) {
            if (video.modelInfo.userId === item.modelInfo.userId) {
                video.modelInfo.relation = item.modelInfo.relation
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun notifyItemChangedAt(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * Maps the dialog's confirm to a presenter call by purchase type and forwards cancel to the
     * caller with the type.
     */
    private class PayOptionCallback(
        private val type: Int,
        private val fragment: VrVideoListFragment,
        private val videoInfo: VideoInfo,
        private val index: Int,
        private val onCancel: (Int) -> Unit
    ) : BuyDialog2.BuyDialogListener {

        override fun onConfirm() {
            // Types 1 and 2 call onVideoClick, 3 and 4 call onVideoMore, and any other type calls
            // purchaseVideo with index.
            when (type) {
                1, 2 -> fragment.p.onVideoClick(videoInfo)
                3, 4 -> fragment.p.onVideoMore(videoInfo)
                else -> fragment.p.purchaseVideo(index)
            }
        }

        override fun cancel() {
            onCancel(type)
        }
    }

    override fun showPurchaseDialog(workId: Int, videoInfo: VideoInfo, type: Int, onCancel: (Int) -> Unit) {

        // workId is passed as the callback's index, so the purchase branch receives the work id.
        BuyDialog2(requireActivity(),videoInfo.price.toInt(),videoInfo.buyExpireDays,type, PayOptionCallback(type, this@VrVideoListFragment, videoInfo, workId, onCancel)
        ).show()
    }




}
