/*
 * Starts the app from SplashActivity and checks what MainActivity's tab bar does for a first
 * launch, a guest, a signed-in user, a closing screen and a shared-model link. Putting the SpUtils
 * flag TAG_AppDirty skips the consent dialogs. Saving a user with a token from server.issueToken
 * runs the test as that user. tabs reads the child fragments of the MainTabFragment, so an empty
 * list means the tab bar is not filled yet. Dialogs are found through ShadowDialog's latest dialog
 * by the ids of the views they hold.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.os.Looper
import android.view.View
import app.storage.UserSession
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.main.fragment.MainTabFragment
import art.agan.BenbenVR.me.fragment.MeFragment
import art.agan.BenbenVR.model.UserInfo
import art.agan.BenbenVR.packet.activity.AccountManagementActivity
import art.agan.BenbenVR.user.activity.NonAgeActivity
import art.agan.BenbenVR.model.event.PlayVideoEvent
import art.agan.BenbenVR.splash.activity.SplashActivity
import art.agan.BenbenVR.user.activity.QuickLoginActivity
import art.agan.BenbenVR.vr.fragment.VrMainFragment
import com.android.base.tools.SpUtils
import com.eightbitlab.rxbus.Bus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /** The app from its launcher: the splash opens MainActivity, which hosts the tab bar. */
    private fun start(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash records MainActivity as started, and TestServer.open builds MainActivity from
        // that intent.
        return TestServer.open(shadowOf(splash).nextStartedActivity)
    }

    private fun tabs(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MainTabFragment }.childFragmentManager.fragments

    private fun dialogWith(id: Int) = TestServer.await { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }

    @Test
    fun firstLaunchAsksForConsentThenShowsTheTabs() {
        val main = start()
        TestServer.await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvOk) != null }
        // While consent is pending, the tab bar holds no fragments.
        assertTrue(tabs(main).isEmpty())
        // Cancel does not end the flow: another dialog is shown, and two confirmations in a row
        // are then needed before the flag is stored.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        TestServer.await { ShadowDialog.getLatestDialog().isShowing }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        TestServer.await { ShadowDialog.getLatestDialog().isShowing }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        assertTrue(SpUtils.contains(app, "TAG_AppDirty"))
        // Once consent is given, all five tabs exist, with the VR page first.
        assertEquals(5, tabs(main).size)
        assertTrue(tabs(main)[0] is VrMainFragment)
    }

    @Test
    fun aGuestTabGoesToLogin() {
        SpUtils.put(app, "TAG_AppDirty", true)
        val guest = start()
        // Without a stored user, the me tab starts the quick-login page.
        guest.findViewById<View>(R.id.layoutTabMe).performClick()
        assertEquals(QuickLoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
    }

    @Test
    fun aUserSeesTheTabTheNoticeAndPlaysAreReported() {
        SpUtils.put(app, "TAG_AppDirty", true)
        UserSession.saveUserInfo(app, UserInfo().apply { id = 1 }, server.issueToken(1))
        val main = start()
        // the notice from the server shows once
        dialogWith(R.id.tvContent)
        main.findViewById<View>(R.id.layoutTabMe).performClick()
        // The me tab is the fifth child. Tapping it must show it and move the selected state from
        // the VR icon to the me icon.
        val me = tabs(main)[4]
        assertTrue(me is MeFragment && !me.isHidden)
        assertTrue(main.findViewById<View>(R.id.iv_me).isSelected)
        assertFalse(main.findViewById<View>(R.id.iv_vr).isSelected)
        me.requireView().findViewById<View>(R.id.tvWallet).performClick()
        assertEquals(AccountManagementActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        me.requireView().findViewById<View>(R.id.tvTeenMode).performClick()
        assertEquals(NonAgeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // a finished play is reported to the server
        val plays = server.work(101).get("playCnt").asInt
        // A PlayVideoEvent for work 101, sent on the bus, is what makes the app report the play.
        Bus.send(PlayVideoEvent(101))
        TestServer.await { server.work(101).get("playCnt").asInt == plays + 1 }
    }

    @Test
    fun theNoticeArrivingAfterTheTabBarIsGoneIsDropped() {
        SpUtils.put(app, "TAG_AppDirty", true)
        UserSession.saveUserInfo(app, UserInfo().apply { id = 1 }, server.issueToken(1))
        // the server answers only once the screen is closed
        synchronized(server) {
            // Create, pause, stop and destroy all run inside the block, so the screen is already
            // destroyed when the server's lock is released.
            Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
                .pause().stop().destroy()
        }
        // Waits until the server has answered, then idles the main looper so any callback the
        // answer posted has run before the check.
        TestServer.await { TestServer.answered() }
        shadowOf(Looper.getMainLooper()).idle()
        // No dialog shown during the run may carry the notice's content view.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.tvContent) != null })
    }

    @Test
    fun aSharedModelOpensTheModelsPage() {
        // The share extra carries the user id as a string. The main page must start the model page
        // with it as the int extra userId, here 2.
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            android.content.Intent(app, SplashActivity::class.java).putExtra("share_model_userId", "2")).setup().get()
        val main: MainActivity = TestServer.open(shadowOf(splash).nextStartedActivity)
        // The model page is started after MainActivity is up, so the test waits for the start to
        // be recorded.
        TestServer.await { shadowOf(main).peekNextStartedActivity() != null }
        val model = shadowOf(main).nextStartedActivity
        assertEquals(ModelDetailActivity::class.java.name, model.component!!.className)
        assertEquals(2, model.getIntExtra("userId", 0))
    }
}
