/*
 * Shows a paged, pull-to-refresh list of fund-change records, fetched through the presenter and
 * drawn back from its `adapterItems`. `initData` builds the list, subscribes to
 * `RefreshAccountPageEvent` for reloads, sets the presenter type and loads the first page.
 * `updateFilter` stores a year-month and type, then reloads. `loadRecords` turns the year-month
 * into a first-to-last-day date range. `refreshList` and `showEmpty` redraw from the presenter's
 * items and push a total amount to the hosting `AccountManagementActivity`.
 */
package art.agan.BenbenVR.packet.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.event.RefreshAccountPageEvent
import art.agan.BenbenVR.packet.activity.AccountManagementActivity
import art.agan.BenbenVR.packet.adapter.PacketHistoryAdapter
import art.agan.BenbenVR.packet.presenter.IncomePacketLogPresenter
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_coll_vr.*

class AccountRecordFragment : MvpFragment<IncomePacketLogPresenter>(), RefreshView {

    private var adapter: PacketHistoryAdapter? = null

    companion object {
        fun newInstance(title: String): AccountRecordFragment {
            val fragment = AccountRecordFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Zero means no type chosen yet; it is sent as-is to `loadHistory`.
    private var type = 0
    // Holds "year-month" text; while empty, `loadRecords` sends empty begin and end dates.
    private var yearMonth = ""

    private fun initView() {
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = PacketHistoryAdapter(activity)
        recyclerView.adapter = adapter
    }

    override fun finishLoading() {
        // Passing false keeps the current records so the next page is added to them.
        loadRecords(false)
    }


    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }

    override fun getLayoutId(): Int = R.layout.fragment_coll_vr

    fun finishRefresh() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        initView()

        // Any posted `RefreshAccountPageEvent` reloads from the first page; the subscription is
        // removed in `onDestroy`.
        Bus.observe<RefreshAccountPageEvent>().subscribe {
            loadRecords(true)
        }.registerInBus(this)

        p.type = 1
        loadRecords(true)
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun onRefresh() {
        // Clears the no-more-data state set by `finishRefresh`, so load-more works again after a
        // reload.
        refreshLayout.setNoMoreData(false)
        loadRecords(true)
    }


    // An empty date or zero type keeps the earlier value, so this method cannot clear a filter
    // once set; it always reloads from the first page.
    fun updateFilter(beginDate: String, type: Int) {
        refreshLayout.setNoMoreData(false)
        if (beginDate.isNotEmpty()) {
            this.yearMonth = beginDate
        }
        if (type != 0) {
            this.type = type
        }
        loadRecords(true)
    }

    fun refreshList() {
        adapter?.let {
            // The total shown comes from the first item's info; the cast requires the host to be
            // `AccountManagementActivity`.
            if (p.adapterItems.size > 0) {
                (activity as AccountManagementActivity).setTotalAmount(p.adapterItems[0].info.totalAmount)
                refreshLayout.finishLoadMore()
            }
            it.replaceData(p.adapterItems)
        }
    }

    fun showEmpty() {
        adapter?.replaceData(p.adapterItems)
        (activity as AccountManagementActivity).setTotalAmount(0)
        ToastUtils.showShortToast(activity, "暂无资金变动记录")
    }

    /**
     * 加载数据
     * @param isRefresh (下拉刷新)是否重置数据集合
     */
    private fun loadRecords(isRefresh: Boolean) {
        if (yearMonth.isEmpty()) {
            p.loadHistory(isRefresh, type, "", "")
        } else {
            // The text must contain at least one "-", or index 1 throws; the year must parse as an
            // integer when the month is "02".
            val year = yearMonth.split("-")[0]
            val month = yearMonth.split("-")[1]
            // Month "04" falls to the else branch and ends on 30. February gets 29 in years
            // divisible by 4 but not 100, or divisible by 400.
            val day = when (month) {
                "01", "03", "05", "07", "08", "10", "12" -> "31"
                "02" -> {
                    if (year.toInt() % 4 == 0 && year.toInt() % 100 != 0 || year.toInt() % 400 == 0)
                        "29"
                    else
                        "28"
                }

                else -> "30"
            }
            // Both dates reuse the month text unchanged, so "04" yields a range from "-04-01" to
            // "-04-30".
            var beginDate = "$year-$month-01"
            var endDate = "$year-$month-$day"
            p.loadHistory(isRefresh, type, beginDate, endDate)
        }
    }
}
