/*
 * Tests the member centre: its three membership cards, the agreement check before buying, Alipay
 * and WeChat orders that end unpaid, the paged payment record tab and the agreement links. Each
 * test logs in through PayAccounts, then opens MemeberCenterActivity with a canOnlyBuyId extra
 * through memberCentre. That helper returns only once the card list holds 3 items, and cards are
 * then read by adapter position. Orders are checked by reading PayAccounts.orders back after each
 * buy.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.ConfigStore
import app.storage.UserSession
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.member.AccountRecordFragment
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.model.ConfigInfo
import art.agan.BenbenVR.model.event.RefreshAccountPageEvent
import com.eightbitlab.rxbus.Bus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemberCenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /** The member centre as the pay walls open it: open(MemeberCenterActivity, mapOf("canOnlyBuyId" to id)). */
    private fun memberCentre(canOnlyBuyId: String): MemeberCenterActivity {
        val intent = Intent(app, MemeberCenterActivity::class.java).putExtra("canOnlyBuyId", canOnlyBuyId)
        // setup() runs the activity up to resumed, but the cards are filled in after it returns,
        // hence the wait for 3.
        val page = Robolectric.buildActivity(MemeberCenterActivity::class.java, intent).setup().get()
        TestServer.await { cards(page).adapter?.itemCount == 3 }
        return page
    }

    /**
     * Falls back to a new, empty RecyclerView when the id is not found. Its adapter is null, so
     * the wait in memberCentre keeps polling instead of failing on null.
     */
    private fun cards(page: MemeberCenterActivity): RecyclerView = page.findViewById(R.id.memeber_item_listview)
        ?: RecyclerView(page)

    /**
     * Expects the holder to be bound already; no scrolling is done, and !! throws if a position is
     * not laid out.
     */
    private fun card(page: MemeberCenterActivity, position: Int): View =
        cards(page).findViewHolderForAdapterPosition(position)!!.itemView

    private fun buy(page: MemeberCenterActivity) = page.findViewById<View>(R.id.tvSureBuy)!!.performClick()

    @Test
    fun cardsAreListedAndEitherWayOfPayingEndsUnpaid() {
        val user = PayAccounts.login("会员用户")
        val page = memberCentre("0")
        TestServer.await { page.findViewById<TextView>(R.id.tvScore)!!.text.isNotEmpty() }
        assertEquals("我的积分：0", page.findViewById<TextView>(R.id.tvScore)!!.text.toString())
        assertEquals(listOf("月度会员", "季度会员", "年度会员"),
            (0..2).map { card(page, it).findViewById<TextView>(R.id.tv_title).text.toString() })
        assertEquals("￥198", card(page, 2).findViewById<TextView>(R.id.tv_price_memeber).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutWechat)!!.visibility)

        // the agreement must be ticked first
        buy(page)
        // Without the tick, buying only shows this toast, whose text ends in a space and is
        // matched exactly; no order is created.
        assertEquals("请先同意《会员服务协议》和《自动续费服务规则》再开通 ", ShadowToast.getTextOfLatestToast())
        assertEquals(0, PayAccounts.orders(user).size)

        // Alipay (the default way) for the first card: no Alipay app here, the payment fails
        page.findViewById<CheckBox>(R.id.cb_privacy_memeber_center)!!.isChecked = true
        PayAccounts.clockForAlipay()
        buy(page)
        TestServer.await { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // The first card's order: product 8 on channel 2, the default way.
        assertEquals(listOf(8, 2), PayAccounts.orders(user)[0].let { listOf(it.get("productId").asInt, it.get("channel").asInt) })

        // the third card offers WeChat too: its order goes to a WeChat app that is not here
        card(page, 2).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutWechat)!!.visibility)
        page.findViewById<View>(R.id.layoutWechat)!!.performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ivWeChatCheck)!!.visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.ivAliCheck)!!.visibility)
        buy(page)
        TestServer.await { PayAccounts.orders(user).size == 2 }
        // The second order: product 10 on channel 1.
        assertEquals(listOf(10, 1), PayAccounts.orders(user)[1].let { listOf(it.get("productId").asInt, it.get("channel").asInt) })
        TestServer.later()
        // Neither order was paid, so the page stays open and the user's vipLevel stays 0.
        assertFalse(page.isFinishing)
        assertEquals(0, server.user(user).get("vipLevel").asInt)
    }

    @Test
    fun paymentRecordsAreListedPageByPage() {
        val user = PayAccounts.login("续费用户")
        // 21 paid orders for product 8, the first on channel 2 and the other 20 on channel 1. 21
        // is one more than the first page of 20, so load-more must bring exactly one more row.
        repeat(21) { PayAccounts.paidOrder(user, 8, if (it == 0) 2 else 1) }
        val page = memberCentre("0")
        page.findViewById<View>(R.id.tvTabRecord)!!.performClick()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)!!
        TestServer.await { list.adapter?.itemCount == 20 }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Product 8 is shown as the negative amount -30元 under the monthly card's name.
        assertEquals("-30元", first.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals("月度会员", first.findViewById<TextView>(R.id.tv_name).text.toString())

        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoLoadMore()
        TestServer.later()
        TestServer.await { list.adapter?.itemCount == 21 }

        // a refresh that finds no records any more empties the list
        synchronized(TestServer.server) { TestServer.server.store.getAsJsonArray("orders").removeAll { it.asJsonObject["userId"].asInt == user } }
        TestServer.later()
        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoRefresh()
        TestServer.later()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "暂无资金变动记录" }
        TestServer.later()
        // childCount counts laid-out views, so 0 means no rows are shown on screen, not just that
        // the data was cleared.
        assertEquals(0, list.childCount)

        // the records closed while a reload that fails is on its way: its failure is shown, nothing else
        UserSession.updateToken(app, "stale")
        // The event starts a reload with the stale token; the AccountRecordFragment is removed
        // before its failure comes back.
        Bus.send(RefreshAccountPageEvent())
        page.supportFragmentManager.beginTransaction().remove(page.supportFragmentManager.fragments.first { it is AccountRecordFragment }).commitNow()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "token is out of date" }
    }

    @Test
    fun onlyTheOfferedCardIsLiveAndTheAgreementLinksOpen() {
        // The benben_member config value is the address tv_info must load.
        ConfigStore.saveConfig(app, listOf(ConfigInfo().apply { configKey = "benben_member"; configValue = "https://api.example/doc/member.html" }))
        PayAccounts.login("过期会员")
        // With canOnlyBuyId 10, only the third card (product 10) is drawn at full alpha and the
        // other two at 0.5.
        val page = memberCentre("10")
        assertEquals(listOf(0.5f, 0.5f, 1.0f), (0..2).map { card(page, it).alpha })

        page.findViewById<View>(R.id.tv_info)!!.performClick()
        // The started intent is run as a real WebViewActivity, so the loaded address can be read
        // from its WebView's shadow.
        val doc = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("https://api.example/doc/member.html", shadowOf(doc.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        page.findViewById<View>(R.id.tv_info_2)!!.performClick()
        // For tv_info_2 only the target activity is checked.
        assertEquals(WebViewActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
