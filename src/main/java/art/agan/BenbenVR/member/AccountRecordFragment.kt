/*
 * Shows a paged list of account balance change records in a refreshable list, optionally narrowed
 * to one calendar month and a record type. Pages are fetched through the presenter with the
 * current type and a first-to-last-day date range. Pull-to-refresh, a filter change and a
 * RefreshAccountPageEvent on the bus each reload the first page, while finishLoading asks for the
 * next page. showData, showEmptyToast and finishRefresh copy the presenter's items into the
 * adapter and set the list's load-more state.
 */
package art.agan.BenbenVR.member

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.member.adapter.BalanceRecordAdapter
import art.agan.BenbenVR.member.presenter.SubscribeLogPresenter
import art.agan.BenbenVR.model.event.RefreshAccountPageEvent
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_coll_vr.*
import app.ui.RefreshView

class AccountRecordFragment : MvpFragment<SubscribeLogPresenter>(), RefreshView {

    companion object Factory {

        fun newInstance(title: String): AccountRecordFragment {
            val fragment = AccountRecordFragment()
            fragment.arguments = Bundle()
            return fragment
        }

    }

    private var adapter: BalanceRecordAdapter? = null
    private var type: Int = 0
    private var beginDate: String = ""

    override fun initData(savedInstanceState: Bundle?, parent: View?) {

        initView()

        // Registered against this fragment, so the Bus.unregister(this) call in onDestroy ends the
        // subscription; each event reloads the first page with the current filter.
        Bus.observe<RefreshAccountPageEvent>()
                .subscribe {
                    loadRecords(true)
                }
                .registerInBus(this)

        // The presenter's filter type is set to 0 before the first page is requested.
        p.filterType = 0
        loadRecords(true)
    }

    private fun initView() {
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = BalanceRecordAdapter(activity)
        recyclerView.adapter = adapter
    }


    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }


    override fun onRefresh() {
        refreshLayout.setNoMoreData(false)
        loadRecords(true)
    }

    /**
     * An empty begin or a type of 0 leaves the previous value in place, so this method can only
     * replace a filter, never clear it.
     */
    fun updateFilter(begin: String, type: Int) {
        refreshLayout.setNoMoreData(false)
        if (begin.isNotEmpty()) {
            this.beginDate = begin
        }
        if (type != 0) {
            this.type = type
        }
        loadRecords(true)
    }

    private fun loadRecords(loadFirstPageData: Boolean) {
        // With no month chosen, empty strings are passed for both range bounds.
        if (this.beginDate.isEmpty()) {
            p.loadRecords(loadFirstPageData, type, "", "")
        } else {
            // beginDate must hold at least one '-' with the month as two digits after it; a month
            // written as "2" falls to the else branch and gets 30 days. Worked example for
            // February: year 2000 gives 2000 % 400 == 0, so 29 days; year 1900 gives 1900 % 100 ==
            // 0, so 28.
            val year = this.beginDate.split("-")[0]
            val month = this.beginDate.split("-")[1]
            val days: String = when (month) {
                "01", "03", "05", "07", "08", "10", "12" -> "31"
                "02" -> {
                    // 闰年二月为29天
                    if ((year.toInt() % 4 == 0 && year.toInt() % 100 != 0) || year.toInt() % 400 == 0) {
                        "29"
                    } else {
                        "28"
                    }
                }
                else -> "30"
            }

            p.loadRecords(loadFirstPageData, type, "$year-$month-01", "$year-$month-$days")
        }
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }

    /**
     * Passes false so the presenter loads the following page rather than restarting.
     */
    override fun finishLoading() {
        loadRecords(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_coll_vr
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * The adapter still takes p.items, so an empty result clears the rows shown before.
     */
    fun showEmptyToast() {
        adapter?.setNewData(p.items)
        ToastUtils.showShortToast(activity, "暂无资金变动记录")
    }


    /**
     * Does nothing until initView has created the adapter.
     */
    fun showData() {
        adapter?.run {
            refreshLayout.finishLoadMore()
            setNewData(p.items)
        }
    }

    fun finishRefresh() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }
}
