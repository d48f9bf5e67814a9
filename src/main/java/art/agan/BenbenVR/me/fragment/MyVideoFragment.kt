/*
 * Shows one user's works in a three-column grid backed by the presenter's p.items list, with a
 * load-more-only refresh layout and event-bus handlers that rebuild the list. onViewCreated hands
 * the user id from the arguments to the presenter and wires the grid and its click handlers, then
 * initData starts the first fetch. The public methods update the grid, the empty-state view and
 * the purchase dialogs. p.items is shared with the adapter: refreshLocalDrafts keeps at most one
 * type-0 entry at index 0 standing for all local draft videos, and both click handlers ignore type
 * 0. Bus handlers are registered with each view and removed in onDestroyView and onDestroy.
 */
package art.agan.BenbenVR.me.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.me.adapter.WorkGridAdapter
import art.agan.BenbenVR.me.presenter.ModelWorkPresenter
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.DeleteLocalVideoEvent
import art.agan.BenbenVR.model.event.DoAnimEvent
import art.agan.BenbenVR.model.event.RefreshLocalVideoEvent
import art.agan.BenbenVR.util.CustomAlertDialog
import art.agan.BenbenVR.util.VideoCache
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ChargeDialog
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import decoration.GridSpacingDecoration
import entity.ModelWorkItem
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import app.storage.UserSession

class MyVideoFragment : MvpFragment<ModelWorkPresenter>(), OnLoadMoreListener {
    companion object {
        /**
         * The id is stored under "userId", which onViewCreated reads with arguments!!, so a
         * fragment built without this factory throws there.
         */
        fun newInstance(id: Int): MyVideoFragment {
            val args = Bundle()
            args.putInt("userId", id)
            val fragment = MyVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private var videoAdapter: WorkGridAdapter? = null

    override fun getLayoutId(): Int = R.layout.me_my_video

    override fun onDestroyView() {
        super.onDestroyView()
        // the bus handlers are registered again with the next view
        Bus.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter needs the user id before initData calls p.refresh(true).
        p.modelUserId = arguments!!.getInt("userId")

        //创建适配器
        videoAdapter = WorkGridAdapter(context)
        // The span count of 3 must match the 3 passed to GridSpacingDecoration, which spaces cells
        // by 2dp converted to pixels.
        val gridLayoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).addItemDecoration(
            GridSpacingDecoration(
                DensityUtil2.dp2px(context, 2f),
                3
            )
        )
        requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).setAdapter(videoAdapter)
        videoAdapter?.setOnItemClickListener{
                adapter, view, position ->
            val videoInfos = mutableListOf<VideoInfo>()
            p.items.forEach {
                videoInfos.add(it.videoInfo)
            }
            // The tapped item is read from the adapter's data. Only non-draft entries (type other
            // than 0) open the player with their videoInfo.
            val workItem = videoAdapter?.data?.get(position)
            if (workItem != null && workItem.type != 0) {
                open(VRX5WebPlayerActivity::class.java, mapOf("videoInfo" to workItem.videoInfo))
            }
        }

        videoAdapter?.setOnItemLongClickListener{
                adapter, view, position ->
            val workItem = p.items[position]
            if (workItem.type != 0) {
                showDeleteDialog(workItem)
            }
            // Returning true tells the adapter the long press was handled.
            return@setOnItemLongClickListener true
        }

        registerBusEvents()
    }

    /**
     * Deletion happens only from the positive button, which sends the work id from
     * videoInfo.simpleWork to the presenter.
     */
    private fun showDeleteDialog(videoItem: ModelWorkItem) {
        CustomAlertDialog(mContext)
            .inflateLayout(0)
            .resetViews()
            .setTitle("提示")
            .setMessage("确认删除此作品？删除后将无法恢复！")
            .setNegButton("取消", R.color.white, null)
            .setPosButton("确认", R.color.white) { view ->
                val modelWorkId = videoItem.videoInfo.simpleWork.workId
                p.deleteWork(modelWorkId)
            }
            .show()
    }

    /**
     * Load-more fetches with refresh(false), while initData and reloadList use refresh(true).
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // 下拉刷新
        p.refresh(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        // Pull-to-refresh is turned off, so the only gesture the layout reacts to is load-more at
        // the bottom.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnLoadMoreListener(this)
        p.refresh(true)
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    fun addLocalVideo(videoInfo: VideoInfo) {
        if(videoInfo.modelInfo != null) {
            ArrayList<VideoInfo>().add(videoInfo)
        }
    }

    private fun registerBusEvents() {
        Bus.register(this, Bus.subject.ofType(DeleteLocalVideoEvent::class.java).subscribe{
            reloadList()
        })

        // Index 0 rebuilds only the draft entry in place and passes 0 as the type. Every other
        // index triggers a full reload.
        Bus.register(this, Bus.subject.ofType(RefreshLocalVideoEvent::class.java).subscribe {
            val index = it.index
            if(index == 0){
                refreshLocalDrafts(index)
            }else{
                reloadList()
            }
        })
    }

    /**
     * Clears the grid, shows the empty view and tells the layout there is nothing more to load.
     */
    fun resetList(){
        videoAdapter?.data?.clear()
        videoAdapter?.notifyDataSetChanged()
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
    }

    fun reloadList() {
        // Resets the no-more-data flag set by resetList or showContent, so load-more works again
        // after the reload.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setNoMoreData(false)
        p.refresh(true)
    }

    fun showContent() {
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
    }

    fun showUserDialog(videoInfo: VideoInfo, currentName: String, avatarUrl: String) {
        AuthorDialog(activity!!, videoInfo, currentName, avatarUrl).show()
    }

    fun showBuyDialog(workId: Int, videoInfo: VideoInfo, workTitle: String, canBuy: Boolean) {
        // When canBuy is true and buyExpireDays is 0, the work is treated as withdrawn and only a
        // toast is shown. Otherwise the buy dialog opens.
        if (canBuy && videoInfo.buyExpireDays == 0) {
            ToastUtils.showLongToast(activity, "该作品已经下架，请选择购买其他的作品")
        } else {
            val buyDialog2 = BuyDialog2(activity!!, videoInfo.price.toInt(), videoInfo.buyExpireDays, 0, object : BuyDialog2.BuyDialogListener{
                override fun onConfirm() {
                    // On confirm, canBuy buys the work. Otherwise the author dialog opens, but
                    // only when user info is stored.
                    if (canBuy) {
                        p.buyWork(workId)
                    } else {
                        val userInfo = UserSession.getUserInfo(activity)
                        userInfo?.let {
                            showUserDialog(videoInfo, userInfo.nickName, userInfo.getAvatarUrl())
                        }
                    }
                }

                override fun cancel() {
                }
            })
            buyDialog2.show()
        }
    }

    fun refreshLocalDrafts(type: Int) {
        //条目 type 0 代表本地草稿视频
        val userInfo = UserSession.getUserInfo(mContext)
        val videoInfo = VideoInfo()
        // Drafts are cached per user under a key that ends with the user id.
        val videos = VideoCache.loadVideos("TAG_LocalDraftVideo" + userInfo?.id)
        if (videos != null && videos.size > 0) {
            val simpleWorkBean = VideoInfo.SimpleWorkBean()
            // The single draft entry carries the draft count and the first draft's cover. With
            // three cached drafts, items [draft, A, B] become [draft(size 3), A, B].
            videoInfo.size = videos.size
            simpleWorkBean.coverImg = videos[0].simpleWork.coverImg
            videoInfo.simpleWork = simpleWorkBean
            // Any existing draft entry is removed first, so repeated calls never stack draft
            // entries.
            if (p.items.size > 0 && p.items[0].type == 0){
                p.items.removeAt(0)
            }
            p.items.add(0, ModelWorkItem(0, videoInfo))
        }else if(type == 1){
            p.items.removeAt(0)
        }

        videoAdapter?.setNewData(p.items)

        // A non-empty grid hides the empty view and sends DoAnimEvent(false). An empty grid shows
        // it and sends DoAnimEvent(true).
        if (videoAdapter?.data?.size!! > 0) {
            requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
            Bus.send(DoAnimEvent(false))
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            Bus.send(DoAnimEvent(true))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
    }

    fun deleteSucceeded() {
        // Reloads from the first page so the deleted work disappears before the toast.
        reloadList()
        ToastUtils.showShortToast(activity, "删除成功")
    }

    /**
     * Confirming opens a ChargeDialog for the work instead of buying directly.
     */
    fun showPurchaseDialog(workId: Int, videoInfo: VideoInfo) {
        BuyDialog2(activity!!, videoInfo.price.toInt(), videoInfo.buyExpireDays, 0, object : BuyDialog2.BuyDialogListener{
            override fun onConfirm() {
                ChargeDialog(activity!!, workId).show()
            }

            override fun cancel() {
            }
        }).show()
    }
}
