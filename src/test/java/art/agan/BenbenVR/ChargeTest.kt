/*
 * Checks the recharge page that the charge dialog opens. It covers the product prices, the order
 * each payment channel creates on the test server, that neither channel completes a payment in
 * this environment, and the help link. chargePage builds a bare host activity, taps the dialog's
 * recharge button, launches the started intent as ChargeActivity and waits for the first price, so
 * each test starts from a loaded page.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.storage.ConfigStore
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.model.ConfigInfo
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.view.dialog.ChargeDialog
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
class ChargeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /** ChargeDialog's 去充值 starts the recharge page, as the pay walls do. */
    private fun chargePage(): ChargeActivity {
        // A plain AppCompatActivity is enough as host; only its record of started activities is
        // read.
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        ChargeDialog(host, 0).apply { show() }.findViewById<View>(R.id.tvCharge)!!.performClick()
        // The dialog's own intent is replayed, so the page gets whatever extras the dialog passes.
        val intent: Intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(ChargeActivity::class.java, intent).setup().get()
        // Prices arrive from the server asynchronously; waiting for tvMoney1 avoids reading empty
        // texts.
        TestServer.await { page.findViewById<TextView>(R.id.tvMoney1)!!.text.isNotEmpty() }
        return page
    }

    @Test
    fun itemsAreListedAndEitherWayOfPayingEndsUnpaid() {
        val user = PayAccounts.login("充值用户")
        val page = chargePage()
        assertEquals("￥6", page.findViewById<TextView>(R.id.tvMoney1)!!.text.toString())
        assertEquals("60BB币", page.findViewById<TextView>(R.id.tvType1)!!.text.toString())
        assertEquals("￥648", page.findViewById<TextView>(R.id.tvMoney3)!!.text.toString())

        // WeChat is the default way: a prepay order is made, no WeChat app takes it
        page.findViewById<View>(R.id.charge_iv_2)!!.performClick()
        TestServer.await { PayAccounts.orders(user).size == 1 }
        // Order fields are read as (productId, channel): the second product on the default channel
        // 1.
        assertEquals(listOf(2, 1), PayAccounts.orders(user)[0].let { listOf(it.get("productId").asInt, it.get("channel").asInt) })

        // Alipay: the SDK finds no Alipay app (nor its servers) here and answers unpaid
        PayAccounts.clockForAlipay()
        // Switching the channel moves the check mark, as the two visibilities below confirm.
        page.findViewById<View>(R.id.layoutAli)!!.performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ivAliCheck)!!.visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.ivWeChatCheck)!!.visibility)
        page.findViewById<View>(R.id.charge_iv_1)!!.performClick()
        TestServer.await { PayAccounts.orders(user).size == 2 }
        // The second order is for product 1 on channel 2, the one selected just before.
        assertEquals(listOf(1, 2), PayAccounts.orders(user)[1].let { listOf(it.get("productId").asInt, it.get("channel").asInt) })
        // The failed payment shows a toast, but the page stays open and the balance stays at zero.
        TestServer.await { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertFalse(page.isFinishing)
        assertEquals(0, server.user(user).get("balance").asInt)
    }

    @Test
    fun helpOpensTheRechargeQuestions() {
        // A config entry under deposit_question holds the address the help button should open.
        ConfigStore.saveConfig(app, listOf(ConfigInfo().apply { configKey = "deposit_question"; configValue = "https://api.example/doc/deposit_question.html" }))
        PayAccounts.login("充值帮助")
        val page = chargePage()
        page.findViewById<View>(R.id.title_bar_help)!!.performClick()
        val help = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // lastLoadedUrl shows that the web view loaded exactly the configured address.
        assertEquals("https://api.example/doc/deposit_question.html", shadowOf(help.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
