/*
 * Drives the wallet screens end to end under Robolectric against the store behind
 * TestServer.server. Each test logs a user in and seeds balance, wallet logs or bind flags
 * straight into server.store. It then opens an activity by intent and checks view texts, toasts
 * and the store. wallet() opens the account screen once its total is filled, next() follows the
 * screen another one started, tab/rows/row read a fragment's list and pick chooses a filter entry.
 * The asserted amounts use two scales: a credit of 300 reads 300 on the wallet totals but + 30.00
 * in a bill row, and 250 reads 25 on the cash screen.
 */
package art.agan.BenbenVR

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.packet.activity.AccountManagementActivity
import art.agan.BenbenVR.packet.activity.GetCashActivity
import art.agan.BenbenVR.packet.fragment.AccountBillFragment
import art.agan.BenbenVR.packet.fragment.AccountRecordFragment
import art.agan.BenbenVR.user.activity.BindAliActivity
import art.agan.BenbenVR.user.activity.BindBankActivity
import art.agan.BenbenVR.user.activity.BindSuccessActivity
import art.agan.BenbenVR.user.activity.BindWechatActivity
import art.agan.BenbenVR.wxapi.WXEntryActivity
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /** The wallet as the "me" tab opens it: open(AccountManagementActivity). */
    private fun wallet(): AccountManagementActivity {
        // Returns only after tvTotalAmount has text, so callers read totals that the first load
        // has already filled.
        val page = TestServer.open<AccountManagementActivity>(Intent(app, AccountManagementActivity::class.java))
        TestServer.await { page.findViewById<TextView>(R.id.tvTotalAmount)!!.text.isNotEmpty() }
        return page
    }

    /** The screen [from] started last, once it has been started. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        // Peeks before taking, because nextStartedActivity removes the intent from the shadow's
        // queue and a wait on it would drop the intent.
        TestServer.await { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // Fails the test when the started screen is not of class T, before the intent is opened.
        assertEquals(T::class.java.name, intent.component!!.className)
        return TestServer.open(intent)
    }

    private fun text(page: Activity, id: Int) = page.findViewById<TextView>(id)!!.text.toString()

    private fun tap(page: Activity, id: Int) {
        TestServer.later()
        page.findViewById<View>(id)!!.performClick()
    }

    /** The refreshable list of the wallet's tab [type]. */
    private fun tab(page: FragmentActivity, type: Class<*>): SmartRefreshLayout =
        page.supportFragmentManager.fragments.first { type.isInstance(it) }.requireView().findViewById(R.id.refreshLayout)

    /**
     * Same lookup as tab, one level down: the RecyclerView inside that fragment's refresh layout.
     * tab's first throws when no fragment of that class is attached.
     */
    private fun rows(page: FragmentActivity, type: Class<*>): RecyclerView = tab(page, type).findViewById(R.id.recyclerView)

    private fun row(list: RecyclerView, position: Int, id: Int): String {
        // RecyclerView binds holders only for laid-out rows, so an off-screen position such as 22
        // must be scrolled to first, or findViewHolderForAdapterPosition returns null and the !!
        // throws.
        list.scrollToPosition(position)
        ModelFixtures.frames()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /** Picks [index] in the list that the month or type filter pops up. */
    private fun pick(page: Activity, filter: Int, index: Int) {
        page.findViewById<View>(filter)!!.performClick()
        // The click above opens the choices in a dialog, and the latest dialog is that one.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)!!
        ModelFixtures.frames()
        // Index counts from the top of the dialog's list: on tvType 2 is the entry shown as 提现, on
        // tvMonth 1 is the previous month.
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /** A wallet log row of the user, as the server writes them. */
    private fun log(userId: Int, moneyType: Int, type: Int, amount: Int, date: String) = synchronized(server) {
        // The array must already exist and hold a row: getAsJsonArray yields null for a missing
        // key, and maxOf throws on an empty array.
        val logs = server.store.getAsJsonArray("walletLogs")
        logs.add(JsonObject().apply {
            // A new id is one past the largest existing one, so ids 1, 2 and 3 give 4.
            addProperty("id", logs.maxOf { it.asJsonObject.get("id").asInt } + 1); addProperty("userId", userId)
            addProperty("moneyType", moneyType); addProperty("type", type); addProperty("amount", amount)
            addProperty("channel", 0); addProperty("otherUserId", 2); addProperty("workId", 0); addProperty("createDate", date)
        })
    }

    private fun accounts(userId: Int) = synchronized(server) {
        // A store without a withdrawAccounts array counts as no accounts rather than failing.
        server.store.getAsJsonArray("withdrawAccounts")?.map { it.asJsonObject }?.filter { it.get("userId").asInt == userId }
            ?: emptyList()
    }

    @Test
    fun walletShowsTotalsAndPagesBillsAndIncomeByMonthAndType() {
        val user = PayAccounts.login("钱包用户")
        server.credit(user, 300)
        val thisMonth = LocalDate.now().withDayOfMonth(1)
        // Adds 22 income rows of 10 on the first of this month, at minutes 10 to 31 so that each
        // time differs (it = 21 gives 10:31:00). With the row below that makes 23 rows and 240 of
        // income.
        repeat(22) { log(user, 2, 5, 10, "$thisMonth 10:${10 + it}:00") }
        val lastMonth = thisMonth.minusMonths(1)
        // Last month's single row has type 3, which the list labels 私人信息获赏; the type 5 rows show
        // as 视频获赏.
        log(user, 2, 3, 20, "${lastMonth.withDayOfMonth(15)} 09:00:00")

        val page = wallet()
        TestServer.await { text(page, R.id.tvWalletBalance) == "300" }
        // Income is 240 = 22 × 10 + 20 across both months, while the deposit total equals the 300
        // credit.
        assertEquals(listOf("300", "0", "240", "0"),
            listOf(R.id.tvTotalDeposit, R.id.tvTotalOutcome, R.id.tvTotalIncome, R.id.tvTotalWithdraw).map { text(page, it) })

        // bills: the system recharge
        val bills = rows(page, AccountBillFragment::class.java)
        assertEquals(1, bills.adapter!!.itemCount)
        assertEquals(listOf("系统充值", "+ 30.00"), listOf(row(bills, 0, R.id.tvDesc), row(bills, 0, R.id.tvMoney)))
        assertEquals("合计：300", text(page, R.id.tvTotalAmount))
        // type 提现: none
        pick(page, R.id.tvType, 2)
        TestServer.await { text(page, R.id.tvTotalAmount) == "合计：0" }
        assertEquals("提现", text(page, R.id.tvType))
        assertEquals("暂无资金变动记录", ShadowToast.getTextOfLatestToast())
        assertEquals(0, bills.adapter!!.itemCount)

        // income: 20 a page, the next page on loading more
        page.findViewById<View>(R.id.tvTabRecord)!!.performClick()
        // The income tab keeps its own type filter, so it shows all types while the bills are
        // filtered by 提现.
        assertEquals("全部类型", text(page, R.id.tvType))
        val income = rows(page, AccountRecordFragment::class.java)
        // The first page holds 20 of the 23 income rows, and loading more brings the other 3.
        TestServer.await { income.adapter!!.itemCount == 20 }
        assertEquals("合计：240", text(page, R.id.tvTotalAmount))
        assertEquals(listOf("视频获赏", "+ 1.00"), listOf(row(income, 0, R.id.tvDesc), row(income, 0, R.id.tvMoney)))
        tab(page, AccountRecordFragment::class.java).autoLoadMore()
        TestServer.later()
        TestServer.await { income.adapter!!.itemCount == 23 }
        // The last-month row sits last, at position 22, after the 22 rows of this month.
        assertEquals("私人信息获赏", row(income, 22, R.id.tvDesc))

        // last month only
        pick(page, R.id.tvMonth, 1)
        TestServer.await { income.adapter!!.itemCount == 1 }
        // The month label is the first seven characters of the month's ISO date: year and month.
        assertEquals(lastMonth.toString().substring(0, 7), text(page, R.id.tvMonth))
        assertEquals("合计：20", text(page, R.id.tvTotalAmount))
        pick(page, R.id.tvType, 1)
        // With the month still limited, type index 1 leaves no rows, so both the list and the
        // total drop to 0.
        TestServer.await { income.adapter!!.itemCount == 0 && text(page, R.id.tvTotalAmount) == "合计：0" }

        // back on the bills: their own filter, reloaded
        page.findViewById<View>(R.id.tvTabBill)!!.performClick()
        // Back on the bills, their own filters return: type still 提现 and month unchanged, so the
        // total reloads to 0.
        assertEquals("提现", text(page, R.id.tvType))
        assertEquals("全部月份", text(page, R.id.tvMonth))
        TestServer.await { text(page, R.id.tvTotalAmount) == "合计：0" }
    }

    @Test
    fun allOfTheCashIsWithdrawn() {
        val user = PayAccounts.login("提现用户")
        server.credit(user, 250)
        // With WeChat marked bound, the cash screen hides its bind prompt, as checked below.
        server.user(user).addProperty("hasBindWeixin", 1)
        val wallet = wallet()
        wallet.findViewById<View>(R.id.tvWithdraw)!!.performClick()
        val page = next<GetCashActivity>(wallet)
        TestServer.await { text(page, R.id.tvBalance) == "25" }
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvToBindWechat)!!.visibility)

        // Get-all copies the whole shown balance, 25, into the amount field.
        tap(page, R.id.tvGetAll)
        assertEquals("25", text(page, R.id.etGetBalance))
        tap(page, R.id.tvConfirm)
        // A successful withdrawal closes the cash screen, and the stored balance drops from 250 to
        // 0.
        TestServer.await { page.isFinishing }
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.user(user).get("balance").asInt)
        // the wallet stays, with the new balance and the withdrawal on top of its bills
        val bills = rows(wallet, AccountBillFragment::class.java)
        // The wallet stays open and reloads: balance 0 and two bills, with the withdrawal above
        // the recharge.
        TestServer.await { text(wallet, R.id.tvWalletBalance) == "0" && bills.adapter!!.itemCount == 2 }
        assertEquals("提现", row(bills, 0, R.id.tvDesc))
        assertFalse(wallet.isFinishing)
    }

    @Test
    fun withdrawRefusesNoCashAnEmptyOrZeroAmountAndMoreThanTheBalance() {
        PayAccounts.login("没钱用户")
        val empty = TestServer.open<GetCashActivity>(Intent(app, GetCashActivity::class.java))
        // The asserts below run only once getP().cashInfo is set.
        TestServer.await { empty.getP().cashInfo != null }
        assertEquals("0", text(empty, R.id.tvBalance))
        tap(empty, R.id.tvGetAll)
        assertEquals("您没有可提现金额", ShadowToast.getTextOfLatestToast())
        tap(empty, R.id.tvConfirm)
        assertEquals("您还没有足够的金额可提现哦", ShadowToast.getTextOfLatestToast())

        val user = PayAccounts.login("提现限额")
        server.credit(user, 50)
        server.user(user).addProperty("hasBindWeixin", 1)
        val page = TestServer.open<GetCashActivity>(Intent(app, GetCashActivity::class.java))
        TestServer.await { text(page, R.id.tvBalance) == "5" }
        // The amount is checked in this order: empty, then 0 or too large to read, then above the
        // shown balance of 5.
        tap(page, R.id.tvConfirm)
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.etGetBalance)!!.setText("0")
        tap(page, R.id.tvConfirm)
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast())
        // The 11 digits exceed Int.MAX_VALUE (2147483647) and get the same toast as 0.
        page.findViewById<EditText>(R.id.etGetBalance)!!.setText("12345678901")
        // The previous toast had the same text, so without the reset the assert would pass on that
        // toast alone.
        ShadowToast.reset()
        tap(page, R.id.tvConfirm)
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.etGetBalance)!!.setText("6")
        tap(page, R.id.tvConfirm)
        // An amount of 6 against a balance of 5 ends in 提现失败, with the page open and the stored 50
        // untouched.
        TestServer.await { ShadowToast.getTextOfLatestToast() == "提现失败" }
        assertFalse(page.isFinishing)
        assertEquals(50, server.user(user).get("balance").asInt)
    }

    @Test
    fun alipayAndBankCardAreBoundOnceEveryFieldIsFilled() {
        val user = PayAccounts.login("绑卡用户")
        val cash = TestServer.open<GetCashActivity>(Intent(app, GetCashActivity::class.java))
        TestServer.await { cash.getP().cashInfo != null }

        // Each triple gives the choice on the cash screen, the bind screen it must open and that
        // screen's first field.
        val screens = listOf(Triple(R.id.tvAli, BindAliActivity::class.java, R.id.edtAccount),
            Triple(R.id.tvBankCard, BindBankActivity::class.java, R.id.edtBankNum))
        // The index bound equals the number of accounts already stored: 0 before Alipay, 1 before
        // the bank card.
        for ((bound, screen) in screens.withIndex()) {
            val (choice, type, first) = screen
            tap(cash, choice)
            TestServer.await { shadowOf(cash).peekNextStartedActivity() != null }
            val intent = shadowOf(cash).nextStartedActivity
            assertEquals(type.name, intent.component!!.className)
            val page = TestServer.open<Activity>(intent)
            // each empty field in turn is refused
            val fields = listOf(first, R.id.edtName, R.id.edtIdCard)
            // Each pass fills one more field. Pass 0 fills none and expects the account toast,
            // pass 1 puts the card number in the first field, and pass 2 puts 张三 in the name
            // field.
            for ((filled, toast) in listOf("请输入您的账号", "请输入姓名", "请输入身份证").withIndex()) {
                if (filled > 0) page.findViewById<EditText>(fields[filled - 1])!!.setText(if (filled == 1) "6222000011112222" else "张三")
                tap(page, R.id.tvConfirm)
                assertEquals(toast, ShadowToast.getTextOfLatestToast())
            }
            // Refused attempts store nothing.
            assertEquals(bound, accounts(user).size)
            // The ID card is padded with spaces, and the final assertion expects it stored
            // trimmed.
            page.findViewById<EditText>(R.id.edtIdCard)!!.setText(" 110101199001011234 ")
            tap(page, R.id.tvConfirm)
            TestServer.await { page.isFinishing }
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
            // A successful bind finishes the page and starts BindSuccessActivity.
            assertEquals(BindSuccessActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        }
        // Both accounts are stored in bind order with the same values, since both first fields got
        // the same number.
        assertEquals(listOf(listOf("alipay", "6222000011112222", "张三", "110101199001011234"),
            listOf("bank", "6222000011112222", "张三", "110101199001011234")),
            accounts(user).map { a -> listOf("kind", "account", "realName", "idCard").map { a.get(it).asString } })
    }

    @Test
    fun weChatBindEndsUnboundWithoutWeChatAndBindsWithAnAuthCode() {
        val user = PayAccounts.login("微信用户")
        val cash = TestServer.open<GetCashActivity>(Intent(app, GetCashActivity::class.java))
        TestServer.await { cash.getP().cashInfo != null }
        // Without hasBindWeixin set, the cash screen shows the bind prompt.
        assertEquals(View.VISIBLE, cash.findViewById<View>(R.id.tvToBindWechat)!!.visibility)

        tap(cash, R.id.tvToBindWechat)
        val page = next<BindWechatActivity>(cash)
        tap(page, R.id.tvConfirm)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        TestServer.later()
        assertFalse(page.isFinishing)
        // The confirm above ends only in the install toast. The page stays open and the flag stays
        // unset, and ?: 0 reads a missing flag as 0.
        assertEquals(0, server.user(user).get("hasBindWeixin")?.asInt ?: 0)

        // WeChat's answer with a code, as WXEntryActivity gets it
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // errCode 0 with a code finishes the open bind page and sets hasBindWeixin to 1. It also
        // stores exactly one wechat account, whose account field is the code.
        entry.onResp(SendAuth.Resp().apply { errCode = 0; code = "auth-code-1" })
        TestServer.await { page.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.user(user).get("hasBindWeixin").asInt)
        assertEquals(listOf("wechat", "auth-code-1"), accounts(user).map { listOf(it.get("kind").asString, it.get("account").asString) }.single())
        // The cash screen still open behind picks up the binding and hides its prompt.
        assertEquals(View.GONE, cash.findViewById<View>(R.id.tvToBindWechat)!!.visibility)
    }
}
