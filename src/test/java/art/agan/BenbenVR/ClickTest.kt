/*
 * Shows that a click bound by annotation reaches its method, and that a second tap straight after
 * the first is dropped until the looper has moved on.
 */
package art.agan.BenbenVR

import android.view.View
import art.agan.BenbenVR.user.activity.LoginActivity
import art.agan.BenbenVR.user.activity.QuickLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClickTest {

    @Test
    fun annotatedClickReachesItsMethodAndARepeatedTapIsIgnored() {
        val sheet = Robolectric.buildActivity(QuickLoginActivity::class.java).setup().get()
        val other = sheet.findViewById<View>(R.id.tvOtherLogin)!!
        other.performClick()
        other.performClick()
        // Two quick taps record exactly one LoginActivity start, so reading the next started
        // activity again finds none.
        assertEquals(LoginActivity::class.java.name, shadowOf(sheet).nextStartedActivity.component!!.className)
        assertNull(shadowOf(sheet).nextStartedActivity)
        // Running pending work lets time pass, after which a tap starts the login page again.
        TestServer.later()
        other.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(sheet).nextStartedActivity.component!!.className)
    }
}
