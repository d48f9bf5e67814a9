package art.agan.BenbenVR.common.webview;

import android.graphics.Bitmap;

/**
 * Every hook ignores its arguments and does nothing. The two boolean hooks always return false.
 */
public final class WebViewEventHelper {
    public static void onReceivedTitle(WebViewEventListener webViewEventListener, String title) {
    }
 
    public static boolean onDownloadStart(WebViewEventListener webViewEventListener, String str, String str2, String str3, String str4, long j) {
        return false;
    }
 
    public static void onRefreshRequested(WebViewEventListener webViewEventListener) {
    }

    public static void onPageFinished(WebViewEventListener webViewEventListener, String str) {
    }

    public static void onPageStarted(WebViewEventListener webViewEventListener, String str, Bitmap bitmap) {
    }

    public static void onProgressChanged(WebViewEventListener webViewEventListener, int i) {
    }

    public static void onLoadResource(WebViewEventListener webViewEventListener, String str) {
    }

    public static boolean shouldOverrideUrlLoading(WebViewEventListener webViewEventListener, String url) {
        return false;
    }
}
