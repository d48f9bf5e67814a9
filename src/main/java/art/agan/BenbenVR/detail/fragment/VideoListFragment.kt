/*
 * Shows one user's works as a paged grid of videos and lets the viewer open, buy or top up for
 * them. newInstance stores the type and user id as arguments, and onViewCreated copies them into
 * the presenter p and builds a grid whose column count depends on that type. Loading goes through
 * p.refreshWorks: true for a first or repeated load, false for the next page when the user scrolls
 * to the bottom. appendVideos, replaceVideos and refreshEmptyState update the rows, switch the
 * llNoData empty view and end the load-more indicator. Bus events reload the list, and the buy
 * dialogs send a confirm either to a purchase or to an author dialog.
 */
package art.agan.BenbenVR.detail.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.adapter.GridVideoAdapter
import art.agan.BenbenVR.me.presenter.ModelVideoPresenter
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshBuyVideoEvent
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent
import art.agan.BenbenVR.model.event.RefreshPublicVideoEvent
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ChargeDialog
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import app.storage.UserSession
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import decoration.GridSpacingDecoration
import kotlinx.android.synthetic.main.me_item_video.*

class VideoListFragment : MvpFragment<ModelVideoPresenter>(), OnLoadMoreListener {
    // Created in onViewCreated and stays null before that.
    private var videoAdapter: GridVideoAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.me_item_video
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        // Pull-to-refresh is turned off, so the only gesture is load-more at the bottom, which
        // reaches onLoadMore on this fragment.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        p.refreshWorks(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keys "userId" and "type" must match the ones newInstance writes. arguments!! throws
        // if the fragment was built without arguments.
        p.modelUserId = arguments!!.getInt("userId")
        p.workType = arguments!!.getInt("type")
        // For example, workType 0 gives 3 columns and workType 2 gives 2.
        videoAdapter = GridVideoAdapter(getContext(), if (p.workType == 0) 3 else 2)
        // workType 0 gets a 3-column grid and every other type gets 2. The adapter above and the
        // decoration below must use the same count so sizes and spacing match the columns.
        val layoutManager = GridLayoutManager(getContext(), if (p.workType == 0) 3 else 2)
        videoRecyclerView.setLayoutManager(layoutManager)
        // The 2dp gap is converted to pixels for the screen density before the decoration gets it.
        videoRecyclerView.addItemDecoration(
            GridSpacingDecoration(
                DensityUtil2.dp2px(getContext(), 2f),
                if (p.workType != 0) 2 else 3
            )
        )
        videoRecyclerView.setAdapter(videoAdapter)
        // Item clicks are intentionally ignored.
        videoAdapter?.setOnItemClickListener { _, _, _ -> }
        registerBusEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every subscription that registerBusEvents tied to this fragment, so later events
        // no longer call its reload methods.
        Bus.unregister(this)
    }

    // Adds a page after the current rows. The empty view is judged on the total row count, not on
    // the new page.
    fun appendVideos(data: List<VideoInfo>) {
        videoAdapter?.addData(data)
        val size = videoAdapter?.data?.size
        if (size!! > 0) {
            llNoData.setVisibility(View.GONE)
        } else {
            llNoData.setVisibility(View.VISIBLE)
        }
        mRefreshLayout.finishLoadMore()
    }

    fun replaceVideos(data: List<VideoInfo>) {
        // Swaps out all rows. An empty list here shows llNoData.
        videoAdapter?.setNewData(data)
        val size = videoAdapter?.data?.size
        if (size!! > 0) {
            llNoData.setVisibility(View.GONE)
        } else {
            llNoData.setVisibility(View.VISIBLE)
        }
        mRefreshLayout.finishLoadMore()
    }

    fun clearList() {
        // Empties the adapter's list in place and redraws. llNoData is not changed here.
        videoAdapter?.data?.clear()
        videoAdapter?.notifyDataSetChanged()
    }

    fun refreshEmptyState() {
        // Marks the list as complete, so load-more stays blocked until reloadData calls
        // setNoMoreData(false).
        mRefreshLayout.finishLoadMoreWithNoMoreData()
        val size = videoAdapter?.data?.size
        if (size!! > 0) {
            llNoData.setVisibility(View.GONE)
        } else {
            llNoData.setVisibility(View.VISIBLE)
        }
    }

    fun reloadForUser(userId: Int) {
        // Changing modelUserId before reloading makes the fresh load fetch the new user's works.
        p?.modelUserId = userId
        reloadData()
    }

    fun reloadData() {
        // Clears any earlier no-more-data state from refreshEmptyState. Without this, load-more
        // would stay blocked after the reload.
        mRefreshLayout.setNoMoreData(false)
        p.refreshWorks(true)
    }

    /**
     * Each subscription is tied to this fragment, and onDestroy passes the same fragment to Bus.unregister.
     */
    private fun registerBusEvents() {
        Bus.observe<RefreshBuyVideoEvent>()
            .subscribe { event: RefreshBuyVideoEvent? -> this.onBuyVideoEvent(event) }
            .registerInBus(this)
        Bus.observe<RefreshMyBuyVideoEvent>()
            .subscribe { event: RefreshMyBuyVideoEvent? -> this.onMyBuyVideoEvent(event) }
            .registerInBus(this)
        Bus.observe<RefreshPublicVideoEvent>()
            .subscribe { event: RefreshPublicVideoEvent? -> this.reloadOnPublicRefresh(event) }
            .registerInBus(this)
    }

    private fun onBuyVideoEvent(event: RefreshBuyVideoEvent?) {
        // Only workType 2 reacts to this event. The other two events reload the list whatever the
        // type.
        if (p.workType == 2) {
            reloadData()
        }
    }

    private fun onMyBuyVideoEvent(event: RefreshMyBuyVideoEvent?) {
        reloadData()
    }

    private fun reloadOnPublicRefresh(event: RefreshPublicVideoEvent?) {
        reloadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadNextPage()
    }

    private fun loadNextPage() {
        p.refreshWorks(false)
    }

    fun onVideoClicked(videoInfo: VideoInfo) {
        // A vrType of 1 opens the web player and passes the whole VideoInfo under the "videoInfo"
        // key.
        if (videoInfo.simpleWork.vrType == 1) {
            val params: MutableMap<String?, Any?> = mutableMapOf<String?, Any?>()
            params.put("videoInfo", videoInfo)
            open(VRX5WebPlayerActivity::class.java, params)
        } else if (videoInfo.modelInfo != null) {
            val modeList: MutableList<VideoInfo?> = ArrayList<VideoInfo?>()
            modeList.add(videoInfo)
        }
    }

    fun showPriceDialog(workId: Int, videoInfo: VideoInfo) {
        // Confirming opens a ChargeDialog for the work, and cancel does nothing.
        BuyDialog2(
            getActivity()!!, videoInfo.price.toInt(),
            videoInfo.buyExpireDays,
            0,
            object : BuyDialog2.BuyDialogListener {
                override fun cancel() {
                }

                override fun onConfirm() {
                    ChargeDialog(getActivity()!!, workId).show()
                }
            }
        ).show()
    }

    fun showBuyDialog(
        workId: Int,
        videoInfo: VideoInfo,
        workTitle: String,
        canBuy: Boolean
    ) {
        // Unlike showPriceDialog, what happens on confirm depends on canBuy and is handled in
        // BuyDialogCallback.
        val buyDialog = BuyDialog2(
            getActivity()!!,
            videoInfo.price.toInt(),
            videoInfo.buyExpireDays,
            0,
            BuyDialogCallback(canBuy, this, workId, videoInfo)
        )
        buyDialog.show()
    }

    fun showAuthorDialog(videoInfo: VideoInfo, currentName: String, avatar: String) {
        AuthorDialog(getActivity()!!, videoInfo, currentName, avatar).show()
    }

    // Keeps a reference to the fragment so that a confirm can reach its presenter and its dialogs.
    internal class BuyDialogCallback(
        private val canBuy: Boolean,
        private val fragment: VideoListFragment,
        private val workId: Int,
        private val videoInfo: VideoInfo
    ) : BuyDialog2.BuyDialogListener {
        override fun cancel() {
        }

        override fun onConfirm() {
            // When canBuy is true, the purchase is handed to the presenter. Otherwise an author
            // dialog opens with the signed-in user's nickname and avatar. If UserSession returns
            // no user, nothing happens.
            if (canBuy) {
                fragment.p.purchaseWork(workId)
            } else {
                val userInfo = UserSession.getUserInfo(fragment.getActivity())
                if (userInfo != null) {
                    val nick = userInfo.nickName
                    val head = userInfo.getAvatarUrl()
                    fragment.showAuthorDialog(videoInfo, nick, head)
                }
            }
        }
    }


    companion object {
        /**
         * The factory to use: type becomes p.workType and userId becomes p.modelUserId in
         * onViewCreated.
         */
        fun newInstance(type: Int, userId: Int): VideoListFragment {
            val fragment = VideoListFragment()
            val arguments = Bundle()
            arguments.putInt("type", type)
            arguments.putInt("userId", userId)
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
