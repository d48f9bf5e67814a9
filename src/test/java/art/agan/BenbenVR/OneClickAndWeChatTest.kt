/*
 * Covers two entry points that need no server. On the one-click login sheet, the local-number
 * login gets no token, shows a failure toast, and the other-way tip leads to LoginActivity. The
 * WeChat entry activity takes a model id from a shared message's extension string and starts the
 * splash screen with it.
 */
package art.agan.BenbenVR

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import art.agan.BenbenVR.splash.activity.SplashActivity
import art.agan.BenbenVR.user.activity.LoginActivity
import art.agan.BenbenVR.user.activity.QuickLoginActivity
import art.agan.BenbenVR.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OneClickAndWeChatTest {

    /**
     * Searches the view tree depth first for a matching view, testing the view itself before its
     * children; it visits every child and then keeps the first match.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }

    @Test
    fun oneClickPageGetsNoTokenAndLeadsToAnotherWay() {
        val sheet = Robolectric.buildActivity(QuickLoginActivity::class.java).setup().get()
        sheet.findViewById<View>(R.id.tvQuickLogin)!!.performClick()
        // The tap shows the one-click page as a dialog, so it is found among the shown dialogs
        // rather than among started activities.
        val page = ShadowDialog.getLatestDialog()
        val root = page.window!!.decorView
        find(root) { it is TextView && it.text.toString() == "本机号码登录" }!!.performClick()
        assertEquals("本机号码登录失败，请使用其他方式登录", ShadowToast.getTextOfLatestToast())
        // the "other way" tip follows the invite field and its divider on the page
        val invite = find(root) { it is EditText }!!
        (invite.parent as ViewGroup).getChildAt(2).performClick()
        // The tip is the third child of the invite field's parent, after the field and its
        // divider; tapping it starts LoginActivity from the sheet and dismisses the dialog.
        assertEquals(LoginActivity::class.java.name, shadowOf(sheet).nextStartedActivity.component!!.className)
        assertFalse(page.isShowing)
    }

    @Test
    fun weChatMessageWithAModelOpensTheSplashWithIt() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // messageExt holds query-style pairs; the entry activity passes the modelUserId value on
        // to the splash screen as the share_model_userId extra.
        entry.onReq(ShowMessageFromWX.Req().apply { message = WXMediaMessage().apply { messageExt = "from=share&modelUserId=2" } })
        val started = shadowOf(entry).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        assertEquals("2", started.getStringExtra("share_model_userId"))
    }
}
