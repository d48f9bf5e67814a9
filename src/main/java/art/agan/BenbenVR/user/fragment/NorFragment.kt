/*
 * Shows collected videos in a three-column grid with pull-to-refresh and load-more paging. A
 * refresh, the autoRefresh from initData and a cancelled collection all set pageIndex to 1, clear
 * the adapter and request the list again. Each loaded page is appended through showVideoList, and
 * onRefreshFinished stops further loading and shows the empty view if nothing arrived. A tap opens
 * a playable video, and a long press confirms before cancelling its collection.
 */
package art.agan.BenbenVR.user.fragment

import android.os.Bundle
import android.view.View
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.adapter.GridVideoAdapter
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.user.presenter.CollectionPresenter
import art.agan.BenbenVR.util.CustomAlertDialog
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_coll_vr.*

class NorFragment : MvpFragment<CollectionPresenter>(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    // The same column count 3 is also passed to the layout manager and to SpaceItemDecoration, so
    // change all three together.
    private val mAdapter: GridVideoAdapter by lazy {
        GridVideoAdapter(mContext, 3)
    }

    private val mGridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(activity, 3)
    }
    companion object {
        fun newInstance(): NorFragment {
            val fragment = NorFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load-more reuses the list request without resetting pageIndex or the adapter, so results
        // are appended after the existing items.
        p.loadCollectionList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh()
        refreshLayout.setNoMoreData(false)
        // A refresh starts again from the first page instead of appending the next one.
        p.pageIndex = 1
        // Clearing before the request makes the next showVideoList start a fresh list instead of
        // adding to the old items.
        mAdapter.setNewData(null)
        p.loadCollectionList()
    }
    override fun initData(bundle: Bundle?, view: View?) {
        // The first load goes through onRefresh, so it uses the same page reset as a manual pull.
        refreshLayout.autoRefresh()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        setupRecyclerView()
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }
    fun onCollectCanceled() {
        // Same reset as onRefresh, so the grid is rebuilt from page 1 without the removed video.
        p.pageIndex = 1
        mAdapter.setNewData(null)
        p.loadCollectionList()
        ToastUtils.showShortToast(activity, "取消收藏成功")
    }

    fun showVideoList(list: List<VideoInfo>) {
        llNoData.visibility = View.GONE
        // This only ends the load-more spinner; refresh is finished in onRefresh and
        // onRefreshFinished.
        refreshLayout.finishLoadMore()
        mAdapter.addData(list)
    }
    override fun getLayoutId(): Int = R.layout.fragment_coll_vr

    override fun onClick(view: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    fun onRefreshFinished() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMoreWithNoMoreData()
        // The empty view appears only when the adapter holds nothing, so an empty later page
        // leaves earlier items visible.
        if (mAdapter.data.isEmpty()) {
            llNoData.visibility = View.VISIBLE
        }
    }
    private fun setupRecyclerView() {
        recyclerView.layoutManager = mGridLayoutManager
        recyclerView.addItemDecoration(SpaceItemDecoration(DensityUtil2.dp2px(activity, 2f), 3))
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        // Long press asks for confirmation before removing the video from the collection
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            CustomAlertDialog(mContext)
                .inflateLayout(0)
                .resetViews()
                .setTitle("确认取消收藏？")
                .setNegButton("取消", R.color.white, null)
                .setPosButton("确认", R.color.white) {
                    // position is read when the confirm button is pressed and indexes the
                    // adapter's data at that moment.
                    p.cancelCollect(mAdapter.data[position])

                }.show()
            // Returning true consumes the long press so it is handled only by this listener.
            true
        }
    }

    private fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
        val videoInfo = mAdapter.data[position]
        // Only canPlay == 1 opens the player; any other value, such as 0, takes the else branch,
        // which does nothing if no VrFragment is attached.
        if (videoInfo.canPlay == 1) {
            open(VRX5WebPlayerActivity::class.java, mapOf("videoInfo" to videoInfo))
        } else {
            // The VR视频 tab beside this one loads the work's detail and shows its paywall.
            parentFragmentManager.fragments.filterIsInstance<VrFragment>().firstOrNull()?.p?.loadWorkDetail(videoInfo.simpleWork.workId)
        }

    }

}
