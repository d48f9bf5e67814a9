/*
 * Lists the account's fund-change bills through BillPacketLogPresenter. Pull-to-refresh,
 * load-more, the month and type filter and a RefreshAccountPageEvent all go through loadBills,
 * which turns yearMonth into a date range for the presenter. The presenter answers through
 * onBillsLoaded, showNoRecords or finishRefresh. These push its adapterItems into
 * PacketHistoryAdapter and report the total amount to the host. The host activity is cast to
 * AccountManagementActivity, so this fragment works only inside that activity.
 */
package art.agan.BenbenVR.packet.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.event.RefreshAccountPageEvent
import art.agan.BenbenVR.packet.activity.AccountManagementActivity
import art.agan.BenbenVR.packet.adapter.PacketHistoryAdapter
import art.agan.BenbenVR.packet.presenter.BillPacketLogPresenter
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_coll_vr.*
import app.ui.RefreshView

class AccountBillFragment : MvpFragment<BillPacketLogPresenter>(), RefreshView {
    private var adapter: PacketHistoryAdapter? = null
    /**
     * Empty means no date range; only updateFilter sets it, as "yyyy-MM".
     */
    private var yearMonth = ""
    /**
     * Stays 0 until updateFilter passes a nonzero type.
     */
    private var filterType = 0

    companion object {
        fun newInstance(title: String): AccountBillFragment {
            val fragment = AccountBillFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_coll_vr

    override fun initData(bundle: Bundle?, view: View?) {
        initView()
        // Any RefreshAccountPageEvent reloads the host's wallet and the bills from the start; the
        // subscription is dropped in onDestroy through Bus.unregister.
        Bus.observe<RefreshAccountPageEvent>().subscribe {
            (getActivity() as AccountManagementActivity).getP().loadWallet()
            loadBills(true)
        }.registerInBus(this)
        // The presenter's type is reset to 0 before the first page is requested.
        getP().type = 0
        loadBills(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    private fun initView() {
        refreshLayout.setEnableLoadMore(true)
        recyclerView.setLayoutManager(LinearLayoutManager(getActivity()))
        adapter = PacketHistoryAdapter(getActivity())
        recyclerView.setAdapter(adapter)
    }

    override fun onRefresh() {
        // Clears the no-more-data state left by finishRefresh, so load-more works again after a
        // new first page.
        refreshLayout.setNoMoreData(false)
        loadBills(true)
    }

    override fun getRefreshLayout(): SmartRefreshLayout = mView.findViewById(R.id.refreshLayout)

    override fun finishLoading() {
        // The RefreshView callback here asks for the next page (isRefresh false) rather than a
        // reload.
        loadBills(false)
    }

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    // 按【月份】搜索
    fun updateFilter(beginDate: String, type: Int) {
        refreshLayout.setNoMoreData(false)
        // An empty beginDate or a type of 0 keeps the earlier value, so neither filter can be
        // cleared through this method.
        if (beginDate.isNotEmpty()) {
            yearMonth = beginDate
        }
        if (type != 0) {
            this.filterType = type
        }
        loadBills(true)
    }

    fun finishRefresh() {
        // Only ends load-more and marks that no further pages exist; onRefresh and updateFilter
        // undo that mark.
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    fun onBillsLoaded() {
        adapter?.apply {
            (getActivity() as AccountManagementActivity).setTotalAmount(getP().adapterItems[0].info.totalAmount)
            refreshLayout.finishLoadMore()
            replaceData(getP().adapterItems)
        }
    }

    fun showNoRecords() {
        // Shows whatever the presenter holds, which may be empty, and resets the host's total to
        // 0.
        adapter?.replaceData(getP().adapterItems)
        (getActivity() as AccountManagementActivity).setTotalAmount(0)
        ToastUtils.showShortToast(getActivity(), "暂无资金变动记录")
    }

    // Loads the bills of the whole chosen month (yyyy-MM), or without a date range when none is chosen
    private fun loadBills(isRefresh: Boolean) {
        if (yearMonth.isEmpty()) {
            getP().loadHistory(isRefresh, filterType, "", "")
        } else {
            // yearMonth must hold a hyphen, as in "yyyy-MM"; without one the [1] index throws.
            val year = yearMonth.split("-")[0]
            val month = yearMonth.split("-")[1]
            var day = ""
            // The last day is picked by month. February gets 29 when the year is divisible by 4
            // and not by 100, or by 400: a year divisible by 100 but not 400 gets 28, while one
            // divisible by 400 gets 29.
            when (month) {
                "01", "03", "05", "07", "08", "10", "12" -> day = "31"
                "02" -> day = if (year.toInt() % 4 == 0 && year.toInt() % 100 != 0 || year.toInt() % 400 == 0) "29" else "28"
                else -> day = "30"
            }
            // For month "04" this asks for "<year>-04-01" to "<year>-04-30".
            getP().loadHistory(isRefresh, filterType, "$year-$month-01", "$year-$month-$day")
        }
    }
}
