/*
 * Bridges page JavaScript to Java: an instance registered on a WebView passes each handleNotify
 * call to the current WebViewEventListener's jsCallJava.
 */
package art.agan.BenbenVR.common.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * js交互类
 */
public class JsInteraction {

    /**
     * web页面调起接口
     */
    private WebViewEventListener webViewEventListener;

    /**
     * 构造函数
     *
     * @param lestener 接口监听
     */
    public JsInteraction(WebViewEventListener lestener) {
        this.webViewEventListener = lestener;
    }

    /**
     * 供js调用的通知入口
     * <h1>!!!!注意函数名!!!!</h1>
     * <h1>如果js那边有调动方法需要更改这个函数</h1>
     *
     * @param message message
     */
    @JavascriptInterface
    public void handleNotify(String message) {
        // Drops null or empty messages and calls that arrive before any listener is set.
        if (webViewEventListener != null && !TextUtils.isEmpty(message)) {
            webViewEventListener.jsCallJava(message);
        }
    }

    /**
     * 设置监听
     *
     * @param lestener 设置监听
     */
    public void setListener(WebViewEventListener lestener) {
        // Swaps the listener in place, so the bridge already registered on the WebView need not be
        // added again.
        this.webViewEventListener = lestener;
    }
}
