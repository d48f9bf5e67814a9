package art.agan.BenbenVR

import android.app.Activity
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.me.fragment.MeFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The "me" tab as the app hosts it, and the screens it leads to, for the tests of the me tab. */
object MeFixtures {
    /** The me tab as the app hosts it (in MainActivity's container until the tab bar joins it), shown to the user. */
    fun meTab(): MeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val me = MeFragment()
        main.supportFragmentManager.beginTransaction().replace(R.id.container, me).commitNow()
        return me
    }

    /** The screen [from] started last, started as the app started it. */
    inline fun <reified T : Activity> next(from: Activity): T {
        TestServer.await { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return TestServer.open(intent)
    }
}
