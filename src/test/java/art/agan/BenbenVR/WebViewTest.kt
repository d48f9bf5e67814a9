package art.agan.BenbenVR

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.storage.ConfigStore
import art.agan.BenbenVR.common.webview.ERefreshWebType
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.common.webview.WebViewParameter
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.model.ConfigInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Test
    fun opensTheStoredPageReloadsAfterAnErrorAndGoesBackThroughHistory() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ConfigStore.saveConfig(main, listOf(ConfigInfo().apply {
            configKey = "deposit_question"; configValue = "https://api.example/doc/charge.html"
        }))
        WebViewActivity.showActivity(main, WebViewParameter.WebParameterBuilder()
            .setUrl(ConfigStore.loadConfig(main).chargeHelpUrl)
            .setCanHistoryGoBackOrForward(true)
            .setReloadable(true)
            .setReloadType(ERefreshWebType.ClickRefresh)
            .build())
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val webView = page.findViewById<WebView>(R.id.web_view)!!
        assertEquals("https://api.example/doc/charge.html", shadowOf(webView).lastLoadedUrl)

        // the error page, then its refresh button
        shadowOf(webView).webViewClient.onReceivedError(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://api.example/doc/charge.html")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.web_view_error_layout)!!.visibility)
        page.findViewById<View>(R.id.refresh_btn)!!.performClick()
        assertEquals(1, shadowOf(webView).reloadInvocations)

        // back walks the page history before it closes the page
        shadowOf(webView).setCanGoBack(true)
        page.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(page.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }
}
