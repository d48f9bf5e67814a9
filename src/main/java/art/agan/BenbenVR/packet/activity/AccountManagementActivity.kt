/*
 * Wallet screen with two tabs that share one month and type filter bar. initData adds the bill
 * page, wires the tabs, pickers and withdraw entry, and asks for wallet totals, which updateWallet
 * shows. setTotalAmount shows the sum for the current tab. p.mode is shared state: the pickers
 * read it to choose the type list and to route updateFilter to that tab's page, and showTab is the
 * only place here that changes it. monthText and typeText keep each tab's picked labels, indexed
 * by mode.
 */
package art.agan.BenbenVR.packet.activity

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.packet.fragment.AccountBillFragment
import art.agan.BenbenVR.packet.fragment.AccountRecordFragment
import art.agan.BenbenVR.packet.presenter.PacketDetailPresenter
import art.agan.BenbenVR.view.dialog.IndexCallback
import art.agan.BenbenVR.view.dialog.ListPop
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_account_management.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 我的钱包: 钱包总额 (user/base/getWallet), 账单 (AccountBillFragment, moneyType 1) 与收益
 * (AccountRecordFragment, moneyType 2, 首次选中时加入) 两个标签, 按月份和类型筛选当前标签, 提现入口.
 * p.mode 为当前标签: 0 账单, 1 收益.
 */
class AccountManagementActivity : MVPActivity<PacketDetailPresenter>() {

    private lateinit var billFragment: AccountBillFragment
    private var recordFragment: AccountRecordFragment? = null

    // 各标签所选的月份与类型 (显示用)
    private val monthText = arrayOf("全部月份", "全部月份")
    private val typeText = arrayOf("全部类型", "全部类型")

    // 流水类型 (同 PacketHistoryAdapter 的类型码): 账单 / 收益
    private val typeNames = arrayOf(
        arrayOf("打赏给" to 1, "打赏私人信息" to 2, "提现" to 4, "系统充值" to 6),
        arrayOf("私人信息获赏" to 3, "视频获赏" to 5)
    )

    override fun getLayoutId(): Int = R.layout.activity_account_management

    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitle("我的钱包")

        billFragment = AccountBillFragment.newInstance(tvTabBill.text.toString())
        // commitNow makes billFragment added before any tab click can hide, show or filter it.
        supportFragmentManager.beginTransaction().add(R.id.flContent, billFragment).commitNow()

        tvTabBill.setOnClickListener { showTab(0) }
        tvTabRecord.setOnClickListener { showTab(1) }
        tvMonth.setOnClickListener {
            val format = SimpleDateFormat("yyyy-MM", Locale.CHINA)
            // it = 0 is the current month and it = 11 the month eleven back, each formatted as
            // yyyy-MM. The picker therefore lists twelve months, newest first.
            val months = (0 until 12).map {
                // A fresh Calendar is built for each item, because add changes the instance it is
                // called on.
                format.format(Calendar.getInstance().apply { add(Calendar.MONTH, -it) }.time)
            }
            pick(months) {
                monthText[p.mode] = months[it]
                tvMonth.text = months[it]
                // A month pick sends type 0, and a type pick sends an empty date, so each pick is
                // applied alone.
                updateFilter(months[it], 0)
            }
        }
        tvType.setOnClickListener {
            // The offered types depend on the current tab: the bill tab gives codes 1, 2, 4 and 6,
            // the income tab 3 and 5.
            val types = typeNames[p.mode]
            pick(types.map { it.first }) {
                typeText[p.mode] = types[it].first
                tvType.text = types[it].first
                // For example, picking 提现 on the bill tab stores that label and sends ("", 4).
                updateFilter("", types[it].second)
            }
        }
        tvWithdraw.setOnClickListener { open(GetCashActivity::class.java) }

        p.loadWallet()
    }

    private fun pick(items: List<String>, picked: (Int) -> Unit) {
        val pop = ListPop(this)
        pop.setData(items.toMutableList())
        pop.setOnItemClick(object : IndexCallback {
            // The index refers to the list given to setData, so each caller indexes its own list
            // with it.
            override fun onIndexSelected(index: Int) = picked(index)
        })
        XPopup.Builder(this).asCustom(pop).show()
    }

    private fun updateFilter(beginDate: String, type: Int) {
        // Only the page of the current tab gets the filter; the other page keeps its own.
        if (p.mode == 0) billFragment.updateFilter(beginDate, type) else recordFragment?.updateFilter(beginDate, type)
    }

    private fun showTab(mode: Int) {
        // Tapping the tab already shown does nothing, so its list is not reloaded.
        if (mode == p.mode) return
        p.mode = mode
        val transaction = supportFragmentManager.beginTransaction()
        var shown: Fragment = billFragment
        if (mode == 1) {
            // On the first switch to income, its page is created and added in the same transaction
            // that shows it.
            shown = recordFragment ?: AccountRecordFragment.newInstance(tvTabRecord.text.toString()).also {
                recordFragment = it
                transaction.add(R.id.flContent, it)
            }
            transaction.hide(billFragment)
        } else {
            recordFragment?.let { transaction.hide(it) }
        }
        // Read before the commit, so a page added by this very transaction counts as not added and
        // is not reloaded a second time.
        val added = shown.isAdded
        transaction.show(shown).commitNow()
        // 切回已有的标签时按它的筛选重新加载, 合计随之更新
        if (added) updateFilter("", 0)
        // Restores the labels this tab last picked.
        tvMonth.text = monthText[mode]
        tvType.text = typeText[mode]
        tab(tvTabBill, mode == 0)
        tab(tvTabRecord, mode == 1)
    }

    private fun tab(tab: TextView, selected: Boolean) {
        // The selected tab is drawn in colorFont33 and the other in colorFont99.
        tab.setTextColor(ContextCompat.getColor(this, if (selected) R.color.colorFont33 else R.color.colorFont99))
    }

    /**
     * Copies the presenter's wallet numbers into the five labels as plain text, with no
     * formatting.
     */
    fun updateWallet() {
        val wallet = p.walletInfo
        tvWalletBalance.text = "${wallet.balance}"
        tvTotalDeposit.text = "${wallet.totalDeposit}"
        tvTotalOutcome.text = "${wallet.totalOutcome}"
        tvTotalIncome.text = "${wallet.totalIncome}"
        tvTotalWithdraw.text = "${wallet.totalWithdraw}"
    }

    /** 当前标签所列流水的合计 */
    fun setTotalAmount(total: Int) {
        // For example, a total of 120 shows as 合计：120.
        tvTotalAmount.text = "合计：$total"
    }
}
