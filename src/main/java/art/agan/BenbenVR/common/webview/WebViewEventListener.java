/*
 * Callback contract a WebViewFragment uses to report page lifecycle, progress, titles, load
 * errors, URL overrides, downloads and JavaScript messages to its host.
 */
package art.agan.BenbenVR.common.webview;

import android.graphics.Bitmap;

public interface WebViewEventListener {

    void onPageFinished(String url);

    void onPageStarted(String url, Bitmap favicon);

    void onReceivedTitle(String title);

    void onProgressChange(int newProgress);

    void onLoadError();

    /**
     * Returning true stops the fragment from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(String url);

    boolean onDownload(final String url,
                       final String mimetype,
                       final String contentDisposition,
                       String userAgent,
                       final long contentLength);

    void jsCallJava(String messageAction);
}
