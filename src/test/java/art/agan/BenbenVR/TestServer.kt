package art.agan.BenbenVR

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/** One API server stand-in for the whole test run, and a wait for the app's network callbacks. */
object TestServer {
    val server: ApiServer by lazy { ApiServer.start() }

    /** Lets a second pass, so that a click after this one is not taken for a repeated tap (@SingleClick). */
    fun later() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    /** Creates, starts and resumes the activity [intent] names, as the app started it. */
    fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** No request of the app's is still out: their answers are posted to the main looper. */
    fun answered() = com.lzy.okgo.OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0

    /** Runs the main looper until [done] holds (the app's callbacks arrive there), at most 30 s. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
