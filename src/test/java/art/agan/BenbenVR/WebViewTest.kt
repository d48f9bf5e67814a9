/*
 * Checks the in-app document browser opened from the quick-login sheet. The sheet's two links take
 * their URLs from the config saved in ConfigStore, and each click starts WebViewActivity on the
 * matching document with file access off. The test then calls the WebView's client by hand with
 * the fake request and error below, to check when the error layout shows and how refresh and back
 * behave.
 */
package art.agan.BenbenVR

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.storage.ConfigStore
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.user.activity.QuickLoginActivity
import art.agan.BenbenVR.model.ConfigInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Test
    fun quickLoginSheetOpensTheStoredDocumentsWhichReloadAndGoBack() {
        val app = RuntimeEnvironment.getApplication()
        // The keys user_agreement and privacy_policy hold the URLs that the sheet's two links
        // load.
        ConfigStore.saveConfig(app, listOf(
            ConfigInfo().apply { configKey = "user_agreement"; configValue = "https://api.example/doc/user.html" },
            ConfigInfo().apply { configKey = "privacy_policy"; configValue = "https://api.example/doc/privacy.html" }))
        val sheet = Robolectric.buildActivity(QuickLoginActivity::class.java).setup().get()
        sheet.findViewById<View>(R.id.tvSecretDoc)!!.performClick()
        // nextStartedActivity takes the intent off the sheet's queue, so after the second click it
        // returns the user-agreement intent.
        val privacy = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(sheet).nextStartedActivity).setup().get()
        assertEquals("https://api.example/doc/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        TestServer.later()
        sheet.findViewById<View>(R.id.tvUserDoc)!!.performClick()
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(sheet).nextStartedActivity).setup().get()
        val webView = page.findViewById<WebView>(R.id.web_view)!!
        assertEquals("https://api.example/doc/user.html", shadowOf(webView).lastLoadedUrl)

        assertFalse(webView.settings.allowFileAccess)

        // a failed image leaves the page shown; a failed page shows the error page, then its refresh button
        val client = shadowOf(webView).webViewClient
        // A failed subresource (isForMainFrame false) leaves the page shown; only a main-frame
        // failure brings up the error layout.
        client.onReceivedError(webView, request("https://api.example/doc/logo.png", false), offline)
        assertEquals(View.GONE, page.findViewById<View>(R.id.web_view_error_layout)!!.visibility)
        client.onReceivedError(webView, request("https://api.example/doc/charge.html", true), offline)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.web_view_error_layout)!!.visibility)
        page.findViewById<View>(R.id.refresh_btn)!!.performClick()
        // reloadInvocations counts reload calls, so 1 means the refresh button reloaded exactly
        // once.
        assertEquals(1, shadowOf(webView).reloadInvocations)

        // back walks the page history before it closes the page
        shadowOf(webView).setCanGoBack(true)
        // While history exists, back calls goBack and the page stays open; once canGoBack is
        // false, back finishes the activity.
        page.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(page.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    /**
     * The request varies only in URL and main-frame flag; the other answers are fixed.
     */
    private fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The error carries code ERROR_HOST_LOOKUP and the description offline.
     */
    private val offline = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "offline"
    }
}
