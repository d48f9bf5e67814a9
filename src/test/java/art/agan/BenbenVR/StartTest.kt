/*
 * Checks app start-up from SplashActivity, with and without a stored user, and what
 * PhoneCheckDemo.main prints. Each start-up test builds the splash with Robolectric's setup, which
 * runs it through create, start and resume, and then reads the activity it started from its
 * shadow.
 */
package art.agan.BenbenVR

import android.app.Application
import app.config.PhoneCheckDemo
import app.storage.UserSession
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.model.UserInfo
import art.agan.BenbenVR.splash.activity.SplashActivity
import com.android.base.CacheConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    @Test
    fun launchWithoutUserOpensMainAndFinishesSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // No extras were put on the launch intent, yet both keys come through as empty strings
        // rather than null, so the splash always sets them.
        assertEquals("", main.getStringExtra("umeng_body"))
        assertEquals("", main.getStringExtra("share_model_userId"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launchWithStoredUserRefreshesItWithTheToken() {
        val token = server.issueToken(1)
        // The saved session holds a token issued for user 1 and a stale nickname; saving it also
        // sets CacheConfig.cacheSuffix to that token.
        UserSession.saveUserInfo(app, UserInfo().apply { id = 1; nickName = "旧昵称" }, token)
        assertEquals(token, CacheConfig.cacheSuffix)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The refresh replaces the nickname with the one the server holds for user 1; the server
        // saw the same token, and the session keeps it.
        TestServer.await { UserSession.getUserInfo(app)!!.nickName == "观众小林" }
        assertEquals(token, server.lastToken)
        assertEquals(token, UserSession.getToken(app))
    }

    @Test
    fun phoneCheckDemoPrintsItsAnswer() {
        val out = ByteArrayOutputStream()
        val old = System.out
        // System.out is swapped for a buffer and put back in finally, so a throwing main cannot
        // leave later output going into the buffer.
        System.setOut(PrintStream(out, true))
        try {
            PhoneCheckDemo.main(arrayOf())
        } finally {
            System.setOut(old)
        }
        // trim drops any line break printed around the answer.
        assertEquals("Yes", out.toString().trim())
    }
}
