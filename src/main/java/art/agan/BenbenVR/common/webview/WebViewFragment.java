/*
 * Wraps a configured WebView in a fragment built by newInstance from a WebViewParameter. onCreate
 * reads the parameter from the arguments. onViewCreated then sets up WebView settings, clients and
 * the JS bridge, wires pull-to-refresh or click-to-reload, copies the parameter's cookies into
 * CookieManager and loads the URL. WebView and page events go to an optional WebViewEventListener,
 * which must be set through setWebViewEventListener to reach both the clients and the JS bridge.
 * The host drives navigation, JS calls and the WebView's pause, resume and destroy through the
 * public methods.
 */
package art.agan.BenbenVR.common.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import art.agan.BenbenVR.R;

import com.android.base.frame.fragment.MvpFragment;
import com.android.base.frame.title.ETitleType;

import mvp.BasePresenter;
import mvp.BaseView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * WebView 分发页面
 */
public class WebViewFragment extends MvpFragment<BasePresenter<BaseView>>
        implements SwipeRefreshLayout.OnRefreshListener {

    private boolean needKeyboardHandle = false;
    private WebViewParameter parameter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * May be null; every callback checks it before use.
     */
    private WebViewEventListener listener;
    /**
     * Created by whichever runs first, initViews or setWebViewEventListener, so the single bridge
     * object registered on the WebView follows the latest listener.
     */
    private JsInteraction jsInteraction;
    /**
     * Shown in place of swipeRefreshLayout after a main-frame load error, in ClickRefresh mode
     * only.
     */
    private View errorView;
    private View refreshView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState, View rootView) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the arguments that newInstance sets, onCreate throws.
        Bundle bundle = getArguments();
        if (bundle == null)
            throw new IllegalArgumentException("you must give the parameters");

        // The key here is "parameter", set by newInstance, not the activity's "parameters" extra.
        parameter = (WebViewParameter) bundle.getSerializable("parameter");
        if (parameter == null)
            throw new IllegalArgumentException("you must give the parameters");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before initListeners and loadUrl, which use the views it finds.
        initViews(view);

        initListeners();

        // 同步Cookie
        if (parameter.getCookieMap().size() != 0) {
            syncCookie(parameter.getCookieMap(), false);
        }

        loadUrl(parameter.getUrl());
    }

    public static WebViewFragment newInstance(WebViewParameter parameter) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("parameter", parameter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    // 初始化view及基础数据
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initViews(View rootView) {
        errorView = rootView.findViewById(R.id.web_view_error_layout);
        refreshView = rootView.findViewById(R.id.refresh_btn);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout
                .setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);

        webView = rootView.findViewById(R.id.web_view);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView remote debugging is turned on only for debuggable builds; the call exists
            // from KitKat.
            WebView.setWebContentsDebuggingEnabled((rootView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A text zoom of 200 percent doubles the font size.
        webSettings.setTextZoom(200);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 设置UserAgent
        String customUserAgent = parameter.getCustomUserAgent();
        boolean isAppend = parameter.isAppendCustomUserAgent();
        // android系统标识，便于服务器判断
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " android");
        if (!TextUtils.isEmpty(customUserAgent)) {
            if (isAppend) {
                webSettings.setUserAgentString(webSettings.getUserAgentString() + customUserAgent);
            } else {
                webSettings.setUserAgentString(customUserAgent);
            }
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        // 设置网站数据存储模式
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true); // 开启 database storage API 功能
        webSettings.setAllowFileAccess(false); // 只加载网络页面，不开放本地文件访问
        // LOAD_NO_CACHE fetches every resource from the network, so reloads show fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (jsInteraction == null) {
            jsInteraction = new JsInteraction(listener);
        }
        // Page script reaches the bridge as window.jsInterface.handleNotify(message).
        webView.addJavascriptInterface(jsInteraction, "jsInterface");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            /**
             * 加载进度发生变化
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChange(newProgress);
                }
            }

            /**
             * 收到 Title 的时候调用
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles containing '/' are taken as URLs and not forwarded, e.g. "host/page" is
                // dropped while "Home" is passed on.
                if (listener != null && !title.contains("/")) { // 动态获取网页中的 title 的时候需要过滤掉网址标题
                    listener.onReceivedTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 页面加载结束的时候调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 如果正在下拉刷新，就结束刷新
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            /**
             * 页面加载的时候调用
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
                // Each new load in ClickRefresh mode hides the error view again, so a retry
                // through refreshView brings back the WebView area.
                if (parameter.isReloadable() && parameter.getReloadType() == ERefreshWebType.ClickRefresh) {
                    errorView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 6.0以下回调这个废弃了的方法
             */
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onLoadError();
                }
                // From API 23 the request-based overload below handles the error display, so this
                // one returns after notifying the listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                dealError();
            }

            /**
             * 6.0以上回调这个
             */
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 图片等子资源加载失败不影响已加载的页面
                if (!request.isForMainFrame()) {
                    return;
                }
                // Only main-frame failures reach the listener and the error view.
                if (listener != null) {
                    listener.onLoadError();
                }
                dealError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null) {
                    // A host returning true takes the URL over; otherwise the WebView loads it
                    // itself and returns true rather than leaving it to default handling.
                    if (listener.shouldOverrideUrlLoading(url)) {
                        return true;
                    }
                }
                view.loadUrl(url);
                return true; // 返回 true 代表消费点击事件
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (listener != null) {
                // The host's boolean result is ignored; without a listener, downloads do nothing.
                listener.onDownload(url, mimetype, contentDisposition, userAgent, contentLength);
            }
        });
    }

    private void initListeners() {
        // The reload button is wired in every mode.
        refreshView.setOnClickListener(view -> webView.reload());

        // Pull-to-refresh is enabled only for reloadable pages in DragRefresh mode; otherwise the
        // gesture is disabled and its listener cleared.
        if (parameter.isReloadable() && parameter.getReloadType() == ERefreshWebType.DragRefresh) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(this);
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }

    public void setNeedKeyboardHandle(boolean needKeyboardHandle) {
        this.needKeyboardHandle = needKeyboardHandle;
    }

    /**
     * 加载失败的处理
     */
    private void dealError() {
        // Other modes leave the failed page in place and show no error view.
        if (parameter.isReloadable() && parameter.getReloadType() == ERefreshWebType.ClickRefresh) {
            errorView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载一个页面
     *
     * @param url url
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 用于子Fragment调用
     *
     * @param functionName 方法名
     * @param para         参数
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void javaCallJs(final String functionName, final String para) {
        // Posted to the UI thread, which WebView methods require, so callers on other threads
        // work.
        webView.post(() -> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // Builds functionName(para) as given, so para must already be valid JavaScript,
                // e.g. javaCallJs("show", "'hi'") runs show('hi'); the result is discarded.
                webView.evaluateJavascript(functionName + "(" + para + ")", value -> {
                });
            } else {
                // Before KitKat a javascript: URL runs the same call.
                loadUrl("javascript:" + functionName + "(" + para + ")");
            }
        });
    }

    /**
     * 同步Cookie
     */
    public void syncCookie(HashMap<String, String> cookieMap, boolean isReload) {
        // Before Lollipop, CookieSyncManager must be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity()); // 5.0 以后不需要必须实例化
        }
        CookieManager cookieManager = CookieManager.getInstance();
        Set<Map.Entry<String, String>> entrySet = cookieMap.entrySet();
        for (Map.Entry<String, String> cookie : entrySet) {
            // Each key is the URL the cookie belongs to and each value a "name=value" cookie
            // string.
            cookieManager.setCookie(cookie.getKey(), cookie.getValue());
        }
        // Pass true when cookies change after a page has loaded, so the page is requested again
        // with them.
        if (isReload) {
            // 重新加载一次
            webView.reload();
        }
    }

    /**
     * 清除Cookie
     */
    private void clearCookie() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity()); // 5.0 以后不需要必须实例化
        }
        CookieManager cookieManager = CookieManager.getInstance();
        //noinspection deprecation
        cookieManager.removeAllCookie();
    }

    /**
     * 后退
     */
    public void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * 前进
     */
    public void forward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * @return Boolean 能否后退
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * 后退或前进指定的位置
     *
     * @param step 步度
     */
    public void backOrForward(int step) {
        // A negative step goes back and a positive one forward, e.g. -2 goes two pages back; steps
        // outside the history are ignored.
        if (webView.canGoBackOrForward(step)) {
            webView.goBackOrForward(step);
        }
    }

    /**
     * @return Boolean 是否可以前进
     */
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    /**
     * @return int 获取浏览历史列表大小
     */
    public int getHistoryListSize() {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // A null list counts as an empty history.
        return webBackForwardList == null ? 0 : webBackForwardList.getSize();
    }

    /**
     * 释放WebView资源
     */
    public void destroy() {
        if (webView != null) {
            // The WebView can't be used after destroy, so call this only during the host's
            // teardown.
            webView.destroy();
        }
        // Clears all cookies, including those set through syncCookie, so later WebViews in the app
        // start without them.
        clearCookie();
    }

    /**
     * onPause
     */
    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * onResume
     */
    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onRefresh() {
        // 显示刷新进度
        swipeRefreshLayout.setRefreshing(true);
        //开始刷新
        webView.reload();
    }

    public void setWebViewEventListener(WebViewEventListener listener) {
        // Works before or after the view exists: it creates the JS bridge or updates the one
        // already registered.
        this.listener = listener;
        if (jsInteraction == null) {
            jsInteraction = new JsInteraction(listener);
        } else {
            jsInteraction.setListener(listener);
        }
    }
}
