/*
 * Checks UpdateChecker against config values saved through ConfigStore inside a running
 * MainActivity: whether a popup appears, what it shows, and what confirming it does. config writes
 * the download url, upgrade text, lastForce and serverVersion before each check, and later calls
 * overwrite earlier values. The download path goes through Robolectric's DownloadManager shadow:
 * the queued request is marked successful and a completion broadcast is sent. After that the app
 * must start an installer intent from its application.
 */
package art.agan.BenbenVR

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.storage.ConfigStore
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.model.ConfigInfo
import art.agan.BenbenVR.update.UpdateChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own MainActivity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun config(serverVersion: Int, lastForce: Int) = ConfigStore.saveConfig(activity, listOf(
        ConfigInfo().apply { configKey = "updateUrl"; configValue = "https://api.example/download/app.apk" },
        ConfigInfo().apply { configKey = "upgradeInfo"; configValue = "1. 新增评论点赞" },
        ConfigInfo().apply { configKey = "lastForce"; configValue = "$lastForce" },
        ConfigInfo().apply { configKey = "serverVersion"; configValue = "$serverVersion" }))

    @Test
    fun newerVersionShowsThePopupAndConfirmDownloadsAndInstalls() {
        config(5, 0)
        UpdateChecker().checkForUpdate(activity, false)
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("1. 新增评论点赞", popup.findViewById<TextView>(R.id.contentTv).text.toString())
        popup.findViewById<View>(R.id.tvConfirm).performClick()
        assertFalse(popup.isShowing)

        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Confirming queues exactly one download, for the updateUrl value.
        assertEquals(1, shadowOf(manager).requestCount)
        val request = shadowOf(manager).getRequest(0)
        assertEquals("https://api.example/download/app.apk", shadowOf(request).uri.toString())
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        // The broadcast carries id 0, the id the test expects the single queued request to have.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        TestServer.await { shadowOf(activity.application).peekNextStartedActivity() != null }
        val install = shadowOf(activity.application).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent is started from the application, hence NEW_TASK, and it carries
        // read-uri permission for the installer.
        assertTrue(install.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun optionalUpdateAsksOnceADayButAForcedOneEveryTime() {
        config(5, 0)
        UpdateChecker().checkForUpdate(activity, false)
        val first = ShadowDialog.getLatestDialog()
        first.dismiss()
        // A second check right after a dismissed optional popup shows nothing new: the latest
        // dialog is still the first.
        UpdateChecker().checkForUpdate(activity, false)
        assertSame(first, ShadowDialog.getLatestDialog())

        config(5, 1)
        // With lastForce 1 a new popup appears despite the refusal above, and its cancel button is
        // gone.
        UpdateChecker().checkForUpdate(activity, false)
        val forced = ShadowDialog.getLatestDialog()
        assertNotSame(first, forced)
        assertEquals(View.GONE, forced.findViewById<View>(R.id.tvCancel).visibility)

        config(4, 0)
        // serverVersion 4 brings no popup, while 5 did, so 4 is not newer than the running app.
        UpdateChecker().checkForUpdate(activity, false)
        assertSame(forced, ShadowDialog.getLatestDialog())
    }
}
