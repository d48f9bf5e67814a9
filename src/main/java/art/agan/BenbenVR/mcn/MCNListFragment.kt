/*
 * Shows a paged list of MCNInfo rows that a presenter fills in, with pull-to-refresh and load-more
 * handled by a SmartRefreshLayout. onViewCreated connects the RecyclerView to the lazily built
 * layout manager and adapter, then asks the presenter for page 1. The presenter answers through
 * showData, which replaces the rows, or appendData, which adds them. onRefresh resets the
 * presenter to page 1 and reloads, and finishRefreshing and finishLoadMore close the layout's
 * indicators. Tapping the registered child view of a row opens the detail screen for that row's
 * user.
 */
package art.agan.BenbenVR.mcn

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.mcn.adapter.MCNListAdapter
import art.agan.BenbenVR.mcn.presenter.MCNListPresenter
import art.agan.BenbenVR.model.MCNInfo
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_mcn_list.*

class MCNListFragment : MvpFragment<MCNListPresenter>(), McnContract.MCN_List_View,
    RefreshView {
    // Created on first use in onViewCreated, so mContext is read then and not when the fragment is
    // constructed.
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(
            mContext
        )
    }
    private val adapter: MCNListAdapter by lazy { MCNListAdapter() }
    // showData compares this with 0 to decide whether to hide the empty-data view.
    private var index = -1

    override fun getLayoutId() = R.layout.fragment_mcn_list

    override fun initData(savedInstanceState: Bundle?, initView: View?) {
    }

    override fun getRefreshLayout(): SmartRefreshLayout =
        mView.findViewById(R.id.mRefreshLayout)

    // setNoMoreData(false) turns load-more back on after an earlier finishLoadMoreWithNoMoreData
    // had disabled it.
    override fun onRefresh() {
        p.setPage(1)
        p.loadList()
        Log.e("TAG", "onRefresh: onRefresh: ", )
        mRefreshLayout.setNoMoreData(false)
    }

    // setNewData replaces every row, and scrolling to 0 keeps the user from being left partway
    // down a list that has changed.
    override fun showData(data: List<MCNInfo>) {
        adapter.setNewData(data)
        recyclerView.scrollToPosition(0)
        if (index == 0) vr_no_data.visibility = View.GONE
    }

    override fun appendData(data: List<MCNInfo>) {
        adapter.addData(data)
    }

    // Asks for the next list from the presenter, which keeps the page number that onRefresh last
    // set to 1.
    override fun finishLoading() {
        Log.e("TAG", "onLoad: onLoad:", )
        p.loadList()
    }

    // Both indicators are stopped because this same callback may end either a refresh or a
    // load-more.
    override fun finishRefreshing() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
    }

    // Load-more stays off until onRefresh calls setNoMoreData(false).
    override fun finishLoadMore() {
        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun onNoData() {
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager.setItemPrefetchEnabled(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // With change animations off, a row that is rebound in place is redrawn directly instead
        // of cross-fading.
        val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator?
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false)
        }
        adapter.bindToRecyclerView(recyclerView)
        // This fires only for child views that convert registers with addOnClickListener, which
        // here is the top image.
        adapter.setOnItemChildClickListener { baseAdapter, view, position -> openDetail(baseAdapter, view, position) }

        p.setPage(1)
        p.loadList()
    }

    private fun openDetail(baseAdapter: BaseQuickAdapter<*, *>?, view: View?,
                           position: Int) {
        // Reads the row from the adapter field by its position, so the MCNInfo matches the row
        // that was tapped.
        val mcnInfo = adapter.getItem(position) as MCNInfo
        open(ModelDetailActivity::class.java, mapOf("userId" to mcnInfo.userInfo.userId))
    }

    // The result is null while the fragment is not attached to an activity.
    override fun getSupportActivity(): FragmentActivity? {
        return activity
    }

    override fun showToolBarType(): ETitleType? {
        return ETitleType.NO_TITLE
    }

}
