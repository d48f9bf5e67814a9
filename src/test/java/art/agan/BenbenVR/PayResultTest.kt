/*
 * Checks how the app reacts to what the two pay platforms send back. Alipay's resultStatus codes
 * are posted to the presenter's private handler, the way the SDK's worker thread would post them.
 * WeChat's PayResp is handed to WXPayEntryActivity.onResp. Each test first logs in a fresh
 * PayAccounts user, then ties every code to the latest toast and to which pages finish. Only
 * Alipay 9000 closes the recharge page, and only WeChat errCode 0 closes both the recharge page
 * and the member centre.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.TextView
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.packet.presenter.ChargePresenter
import art.agan.BenbenVR.util.PayResult
import art.agan.BenbenVR.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The pay platforms' answers, handed in by the test as the SDKs would hand them to the app. */
@RunWith(RobolectricTestRunner::class)
class PayResultTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun chargePage(): ChargeActivity {
        val page = Robolectric.buildActivity(ChargeActivity::class.java).setup().get()
        // The page counts as ready once tvMoney1 has text, so the later steps act on a page whose
        // first amount is already shown.
        TestServer.await { page.findViewById<TextView>(R.id.tvMoney1)!!.text.isNotEmpty() }
        return page
    }

    /**
     * canOnlyBuyId goes in as the String "0". The member centre is kept open only so the WeChat
     * test can watch whether it finishes.
     */
    private fun memberCentre(): MemeberCenterActivity = Robolectric.buildActivity(MemeberCenterActivity::class.java,
        Intent(app, MemeberCenterActivity::class.java).putExtra("canOnlyBuyId", "0")).setup().get()

    /** What the Alipay SDK's worker thread does with payV2's map: a message to the presenter's handler. */
    private fun alipayAnswers(page: ChargeActivity, status: String) {
        // payHandler is private on ChargePresenter, so reflection reads it from the presenter
        // returned by getP(). Renaming that field breaks this helper.
        val handler = ChargePresenter::class.java.getDeclaredField("payHandler").apply { isAccessible = true }.get(page.getP()) as Handler
        // The message has what = 1 and carries a map with resultStatus, result and memo. Only the
        // status varies, so the other two values are left empty.
        handler.sendMessage(Message().apply { what = 1; obj = mapOf("resultStatus" to status, "result" to "", "memo" to "") })
        TestServer.await { true }
    }

    @Test
    fun alipayStatusesAreToldAndOnly9000ClosesTheRechargePage() {
        PayAccounts.login("支付宝结果")
        // PayResult is checked on its own first: after parseResult, resultStatus holds the map's
        // value, here 6001.
        val result = PayResult(mapOf("resultStatus" to "6001", "memo" to "用户取消", "result" to ""))
        result.parseResult()
        assertEquals("6001", result.resultStatus)

        val page = chargePage()
        // Each pair is a status and the toast it must raise. 8000 and 6004 share one toast, and
        // none of these statuses may finish the page.
        for ((status, toast) in listOf("6001" to "支付取消", "8000" to "支付结果确认中", "6004" to "支付结果确认中",
                "6002" to "网络异常", "5000" to "重复请求", "4000" to "支付失败")) {
            alipayAnswers(page, status)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertFalse(page.isFinishing)
        }
        alipayAnswers(page, "9000")
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
    }

    @Test
    fun weChatPayAnswerClosesThePayPagesOnlyWhenPaid() {
        PayAccounts.login("微信结果")
        val charge = chargePage()
        val member = memberCentre()

        // -2 and -1 have their own toasts, while 5 shows that any other nonzero code also gets
        // 支付出错. The entry screen always finishes itself, but neither pay page does.
        for ((code, toast) in listOf(-2 to "您取消了支付", -1 to "支付出错", 5 to "支付出错")) {
            val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
            entry.onResp(PayResp().apply { errCode = code })
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(entry.isFinishing)
            assertFalse(charge.isFinishing || member.isFinishing)
        }

        // A new entry activity is built for each answer, because every one of them finishes after
        // onResp.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        entry.onResp(PayResp().apply { errCode = 0 })
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(entry.isFinishing)
        // The entry screen is asserted at once, but the two pay pages are awaited, since their
        // closing is not checked synchronously.
        TestServer.await { charge.isFinishing && member.isFinishing }
    }
}
