/*
 * Static hooks that each take a WebViewEventListener plus one WebView event's details and ignore
 * all of their arguments. The void methods do nothing. onDownloadStart and
 * shouldOverrideUrlLoading always return false, whatever URL, MIME type or length they are given.
 */
package art.agan.BenbenVR.common.webview;

import android.graphics.Bitmap;

public final class WebViewEventHelper {
    public static void onReceivedTitle(WebViewEventListener webViewEventListener, String title) {
    }
 
    public static boolean onDownloadStart(WebViewEventListener webViewEventListener, String url, String mimetype, String contentDisposition, String userAgent, long contentLength) {
        return false;
    }
 
    public static void onRefreshRequested(WebViewEventListener webViewEventListener) {
    }

    public static void onPageFinished(WebViewEventListener webViewEventListener, String url) {
    }

    public static void onPageStarted(WebViewEventListener webViewEventListener, String url, Bitmap favicon) {
    }

    public static void onProgressChanged(WebViewEventListener webViewEventListener, int newProgress) {
    }

    public static void onLoadResource(WebViewEventListener webViewEventListener, String url) {
    }

    public static boolean shouldOverrideUrlLoading(WebViewEventListener webViewEventListener, String url) {
        return false;
    }
}
