/*
 * Shows a news feed of works and users that can be refreshed and paged, and turns a click on a
 * work into playback or a purchase, share or score prompt. The NewsView methods (setNewData,
 * addData, finishLoading, loadMoreEnd, showEmpty, showWorkDetail, onFollowChanged) take the
 * presenter's results and apply them to the adapter and the refresh layout. initData wires the
 * list, registers three Bus subscriptions and starts an automatic refresh. onDestroy drops those
 * subscriptions. reallyShow is kept by the visibility callbacks and gates the share events, so
 * only the fragment on screen reacts to them.
 */
package art.agan.BenbenVR.newmsg.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.model.NewsEntity
import art.agan.BenbenVR.model.NewsEntity.WorkListBean
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.ShareOkEvent
import art.agan.BenbenVR.model.event.ShareStartEvent
import art.agan.BenbenVR.model.event.UpdateFocusStatus
import art.agan.BenbenVR.newmsg.adapter.NewsListAdapter
import art.agan.BenbenVR.newmsg.adapter.NewsListAdapter.NewsListListener
import art.agan.BenbenVR.newmsg.presenter.NewsPresenter
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.score.EarnScoreActivity
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ChargeDialog
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import contract.ViewContract.NewsView
import app.storage.UserSession
import app.storage.WatchShareState

class DynamicFragment : MvpFragment<NewsPresenter>(), NewsView, NewsListListener {
    /**
     * An empty bean until a work is clicked. onShareWorkSuccess and showWorkDetail read from it,
     * so they see default values before the first click.
     */
    private var currentEntity = WorkListBean()
    /**
     * Set true by playVideo and false when the buy, unlock or share dialog opens instead of
     * playback.
     */
    private var canPlay: Boolean = false
    /**
     * Starts true, goes false whenever the fragment becomes invisible to the user and true again
     * when it becomes visible. onShareOk and onShareStart act only while it is true.
     */
    private var reallyShow: Boolean = true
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

    /**
     * Reloads the last clicked work after a share, so showWorkDetail runs again and can start
     * playback if the share unlocked it. Nothing happens unless the fragment is the visible page.
     */
    override fun onShareWorkSuccess() {
        if(userVisibleHint){
            p.loadWorkDetail(currentEntity.workId)
        }
    }

    private fun onShareOk(event: ShareOkEvent){
        // Both the visibility flag and the view's isShown must hold, so a hidden page ignores
        // share events sent by other screens.
        if(reallyShow&&this@DynamicFragment.view!!.isShown){
            // Mode 3 or above shares to the channel on confirmation. For mode 2 or below,
            // onShareStart has already scheduled that share, so this path only reloads the work
            // detail.
            if(WatchShareState.getMode()>2){
                p.shareWorkToChannel()
            }else{
                onShareWorkSuccess()
            }
        }
    }

    private fun onShareStart(event: ShareStartEvent) {
        if(reallyShow&&this.view!!.isShown){
            if(WatchShareState.getMode()<3){
                // Runs 3000 ms after the share starts. Visibility is not checked again when the
                // delay ends.
                Handler().postDelayed({
                    shareToChannel()
                },3000)
            }
        }
    }

    private fun shareToChannel() {
        p.shareWorkToChannel()
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_msg_dynamic
    }


    private val adapter by lazy {
        NewsListAdapter(mContext)
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        (findCachedView(R.id.rv_list) as RecyclerView).layoutManager = LinearLayoutManager(mContext)
        adapter.newsListListener = this
        (findCachedView(R.id.rv_list) as RecyclerView).adapter = adapter
        // Each subscription is tied to this fragment with registerInBus, so the single
        // Bus.unregister(this) in onDestroy removes all three.
        Bus.observe<ShareOkEvent>()
                .subscribe(this::onShareOk)
                .registerInBus(this)

        Bus.observe<ShareStartEvent>()
                .subscribe {
                    this.onShareStart(it)
                }.registerInBus(this)


        Bus.observe<UpdateFocusStatus>()
                .subscribe { status ->
                    adapter.data.forEach { newsEntity ->
                        newsEntity.userList?.forEach {
                            if (it.userId == status.userId) {
                                // The event carries a boolean, mapped here to relation 1 or 0.
                                // onFollowChanged instead stores the status value as given.
                                it.relation = if (status.isFocus) 1 else 0
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
                .registerInBus(this)

        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener {
            p.refresh()
        }
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).setOnLoadMoreListener {
            p.loadNews()
        }
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).autoRefresh()

    }

    override fun setNewData(data: List<NewsEntity>) {
        adapter.setNewData(data)
    }

    /**
     * Ends both indicators, so the same call serves a finished refresh or a finished load-more.
     */
    override fun finishLoading() {
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).finishRefresh()
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).finishLoadMore()
    }

    override fun addData(data: List<NewsEntity>) {
        adapter.addData(data)
    }

    override fun loadMoreEnd() {
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout).finishLoadMoreWithNoMoreData()
    }

    /**
     * An empty result is handled like the last page: load-more is closed with the no-more-data
     * state.
     */
    override fun showEmpty() {
        loadMoreEnd()
    }

    override fun onUserClick(userId: Int) {
        open(ModelDetailActivity::class.java, mapOf("userId" to userId))
    }

    /**
     * Only forwards the change to the presenter. The list is updated in onFollowChanged.
     */
    override fun onStatusChange(userId: Int, status: Int) {
        p.followUser(userId, status)
    }

    override fun onWorkClick(entity: WorkListBean) {
        // Kept so that showWorkDetail, called when the detail load completes, can check this
        // work's vrType.
        currentEntity = entity
        p.loadWorkDetail(currentEntity.workId)
    }

    override fun showWorkDetail(video: VideoInfo) {
        // Works whose vrType is 0 get no reaction at all.
        if (currentEntity.vrType != 0) {
                if (video.canPlay == 1) {
                    playVideo(video)
                } else {
                    // The first matching flag wins. For example, canUseScore 0, canBuy 1 and
                    // canShare 1 opens the buy dialog, not the share dialog. If every flag is 0,
                    // the score tip dialog is shown.
                    when {
                        video.canUseScore == 1 -> showCoinDialog(video)
                        video.canBuy == 1 -> showBuyDialog(video)
                        video.canShare == 1 -> showShareDialog(video)
                        else -> {
                            showScoreDialog(video)
                        }
                    }
                }
        }
    }

    private fun showUnlockDialog(video: VideoInfo) {
        canPlay = false
        BuyDialog2(activity!!, video.price.toInt(), video.buyExpireDays,
                0,object : BuyDialog2.BuyDialogListener{
            override fun onConfirm() {
                ChargeDialog(this@DynamicFragment.activity!!, video.workId).show()
            }

            override fun cancel() {

            }
        }).show()

    }

    private fun showShareDialog(info: VideoInfo) {
        canPlay = false
        // The author dialog opens only when a user session exists. The watch index and the
        // for-watch flag are set either way, tying a later share to this work.
        UserSession.getUserInfo(activity)?.let {
            AuthorDialog(activity!!, info, it.nickName, it.avatarUrl).show()
        }
        WatchShareState.setWatchIndex(info.workId)
        WatchShareState.setForWatch(true)
    }

    fun playVideo(po: VideoInfo) {
        canPlay = true
        open(VRX5WebPlayerActivity::class.java, mapOf("videoInfo" to po))
    }

    /**
     * Unlike the UpdateFocusStatus handler, the status is written into relation as given. The null
     * check skips empty entries in the adapter data.
     */
    override fun onFollowChanged(userId: Int, status: Int) {
        adapter.data.forEach {
            it?.let {
                it.userList?.forEach { user ->
                    if (user.userId == userId) {
                        user.relation = status
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun showBuyDialog(video: VideoInfo) {
        canPlay = false
        // Confirming buys the work directly through the presenter. Cancelling does nothing.
        BuyDialog2(
                activity!!,
                video.price.toInt(),
                video.buyExpireDays,
                0,
                object : BuyDialog2.BuyDialogListener {
                    override fun onConfirm() {
                        p.buyWork(video.workId)
                    }

                    override fun cancel() {

                    }
                }
        ).show()
    }

    private fun showScoreDialog(info: VideoInfo) {
        // Confirm opens the earn-score screen and cancel opens the charge screen, so both buttons
        // leave the feed.
        ScoreCoinTipDialog(
                activity!!,
                object : ScoreCoinTipDialog.CoinTipListener {
                    override fun onConfirm() {
                        open(EarnScoreActivity::class.java)
                    }

                    override fun onCancel() {
                        open(ChargeActivity::class.java)
                    }


                }
        ).show()
    }

    private fun showCoinDialog(video: VideoInfo) {
        // Unlocking buys the work through the presenter, the same call the buy dialog makes.
        // Unlike the other dialogs, this one does not touch canPlay.
        BuyDialog(
                activity!!,
                video.price.toInt(),
                video.buyExpireDays,
                object : BuyDialog.UnlockListener {
                    override fun onUnlock() {
                        p.buyWork(video.workId)
                    }
                }
        ).show()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed layout. Without clearing, findCachedView would
        // keep returning them after the view is recreated.
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    /**
     * 保存View的缓存 Map
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * 清空View的缓存 Map
     */
    fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * 通过 viewId 获取Fragment中的View。 如果缓存中没有，就调用 findViewById() 找到后存入缓存中并返回。
     */
    override fun findCachedView(viewId: Int): View? {
        // Only found views are stored. A miss returns null and is looked up again on the next
        // call.
        var view = viewCache[viewId]
        if (view == null) {
            view = getView()?.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
