/*
 * Shows MCN search results in a RecyclerView with pull-to-refresh and load-more, driven by
 * SearchMCNPresenter, which holds the page and keyword. Resetting page to 1 and calling
 * loadMcnList(true) reloads from the start; the presenter answers through showData, which replaces
 * the list, or appendData, which extends it. finishRefreshAndLoad and setNoMoreData close the
 * refresh layout's indicators. Tapping a row's top image opens ModelDetailActivity for that row's
 * user.
 */
package art.agan.BenbenVR.search.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.mcn.McnContract
import art.agan.BenbenVR.model.MCNInfo
import art.agan.BenbenVR.search.adapter.SearchMCNAdapter
import art.agan.BenbenVR.search.presenter.SearchMCNPresenter

import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.fragment_search_mcn_list.*

import app.ui.RefreshView

class SearchMCNListFragment : MvpFragment<SearchMCNPresenter>(), McnContract.McnListView, RefreshView {
    private val adapter: SearchMCNAdapter by lazy { SearchMCNAdapter() }
    private val layoutManager by lazy { LinearLayoutManager(mContext) }

    override fun getLayoutId() = R.layout.fragment_search_mcn_list

    override fun initData(bundle: Bundle?, rootView: View?) {

    }

    override fun onEmpty() {
    }

    /**
     * This is the load-more callback; it leaves page as it is, so the presenter decides which page
     * comes next.
     */
    override fun finishLoading() {
        Log.e("TAG", "onLoad: onLoad:")
        p.loadMcnList(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.mRefreshLayout)
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager.isItemPrefetchEnabled = true
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemChildClickListener { _, _, position ->
            val organInfo = adapter.getItem(position) as MCNInfo
            // The position comes from a child click on imageViewTop, and the user's userId is
            // passed to the detail screen under the key "userId".
            open(ModelDetailActivity::class.java, mapOf("userId" to organInfo.userInfo.userId))
        }
        // This is the same reset-then-load(true) pair as onRefresh. finishLoading passes false and leaves
        // page unchanged.
        p.page = 1
        p.loadMcnList(true)
    }

    /**
     * Replaces the whole list and jumps back to the top, so the first page is shown from its first
     * row.
     */
    override fun showData(data: List<MCNInfo>) {
        adapter.setNewData(data)
        recyclerView.scrollToPosition(0)
        if (index == 0) {
            vr_no_data.visibility = View.GONE
        }
    }

    override fun finishRefreshAndLoad() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
    }

    /**
     * setNoMoreData(false) re-enables load-more after an earlier finishLoadMoreWithNoMoreData had
     * switched it off.
     */
    override fun onRefresh() {
        p.page = 1
        p.loadMcnList(true)
        Log.e("TAG", "onRefresh: onRefresh: ")
        mRefreshLayout.setNoMoreData(false)
    }

    override fun appendData(data: List<MCNInfo>) {
        adapter.addData(data)
    }

    override fun showToolBarType(): ETitleType? {
        return ETitleType.NO_TITLE
    }

    override fun getHostActivity(): FragmentActivity? {
        return activity
    }

    /**
     * p?. skips both calls when no presenter is attached, so the keyword is simply dropped. When
     * the fragment is not visible, the keyword is only stored, and the page is not reset here.
     */
    fun setKeyword(keyword: String) {
        p?.keyword = keyword
        if (userVisibleHint) {
            p?.loadMcnList(true)
        }
    }

    /**
     * The footer stays in its no-more state until onRefresh clears it.
     */
    override fun setNoMoreData() {
        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    private var index = -1
}
