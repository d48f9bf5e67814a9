/*
 * Checks the settings screen and the service and MCN centres reached from the me tab, with each
 * test signed in as its own user through PayAccounts.login. entry builds a fresh me tab, taps one
 * of its rows and returns the screen that row starts. Results are read from toasts, the finishing
 * state, the started intents and the feedback the server stored.
 */
package art.agan.BenbenVR

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.storage.UserSession
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.me.activity.FeedbackActivity
import art.agan.BenbenVR.me.activity.SettingActivity
import art.agan.BenbenVR.user.activity.McnCenterActivity
import art.agan.BenbenVR.user.activity.RawTextActivity
import art.agan.BenbenVR.user.activity.ServiceCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import art.agan.BenbenVR.MeFixtures.meTab
import art.agan.BenbenVR.MeFixtures.next
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The small screens of the me tab: settings (feedback, about, log out), the service and MCN centres. */
@RunWith(RobolectricTestRunner::class)
class MeScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server



    /** The screen the me tab's entry [entry] opens. */
    private inline fun <reified T : Activity> entry(entry: Int): T {
        // meTab builds a new MainActivity on each call, so two entries in one test come from
        // separate hosts.
        val me = meTab()
        me.requireView().findViewById<View>(entry).performClick()
        return next(me.requireActivity())
    }

    @Test
    fun feedbackIsSentAndAnEmptyOneIsRefused() {
        val id = PayAccounts.login("提意见")
        val settings = entry<SettingActivity>(R.id.tvSetting)
        settings.findViewById<View>(R.id.tvFeedback).performClick()
        val feedback = next<FeedbackActivity>(settings)
        // Collects the content of the feedback stored for this user only, or an empty list when
        // the server has none, so feedback from other tests does not count.
        fun sent() = synchronized(server) { server.store.getAsJsonArray("feedback")?.map { it.asJsonObject }
            ?.filter { it["userId"].asInt == id }?.map { it["content"].asString } ?: emptyList() }

        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        // An empty submit is refused on the page, and the page stays open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)

        feedback.findViewById<EditText>(R.id.edtContent).setText("希望多一些VR作品")
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        // The page finishes once the feedback is sent, and the thanks toast follows.
        TestServer.await { feedback.isFinishing }
        assertEquals("谢谢您的反馈，我们将努力做到更好", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("希望多一些VR作品"), sent())
    }

    @Test
    fun logOutClearsTheUserAndStartsTheMainPageAgain() {
        PayAccounts.login("要退出")
        val settings = entry<SettingActivity>(R.id.tvSetting)
        settings.findViewById<View>(R.id.tvLogout).performClick()
        // Logging out clears the stored user at once, finishes settings and starts MainActivity
        // again.
        assertNull(UserSession.getUserInfo(app))
        assertTrue(settings.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAboutPageShowsItsBundledText() {
        PayAccounts.login("看关于")
        val settings = entry<SettingActivity>(R.id.tvSetting)
        settings.findViewById<View>(R.id.tvAbout).performClick()
        val about = next<RawTextActivity>(settings)
        val text = about.findViewById<TextView>(R.id.tvContent).text.toString()
        // The about page's bundled text must begin with its heading line and mention feedback.
        assertTrue(text.startsWith("关于我们\n"))
        assertTrue(text.contains("意见反馈"))
    }

    @Test
    fun theServiceAndMcnCentresMailTheirAddress() {
        PayAccounts.login("找客服")
        val service = entry<ServiceCenterActivity>(R.id.tvServiceCenter)
        service.findViewById<View>(R.id.tv_mall_address).performClick()
        val mail = shadowOf(service).nextStartedActivity
        // The address row starts a SENDTO intent with a mailto URI for that centre's address.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:service@example.com", mail.dataString)

        val mcn = entry<McnCenterActivity>(R.id.tvMcnCenter)
        mcn.findViewById<View>(R.id.tv_mall_address).performClick()
        assertEquals("mailto:mcn@example.com", shadowOf(mcn).nextStartedActivity.dataString)
        // The title bar's back button finishes the centre.
        mcn.findViewById<View>(R.id.title_bar_back).performClick()
        assertTrue(mcn.isFinishing)

        // with no mail app the tap says so
        shadowOf(app).checkActivities(true)
        service.findViewById<View>(R.id.tv_mall_address).performClick()
        assertEquals("未找到可用的应用", ShadowToast.getTextOfLatestToast())
    }
}
