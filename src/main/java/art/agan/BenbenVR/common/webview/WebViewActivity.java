/*
 * Hosts a WebViewFragment configured by a WebViewParameter, which showActivity passes in the
 * "parameters" Intent extra. The activity registers itself as the fragment's WebViewEventListener
 * and turns page events into progress bar, title bar and load-status updates. Back presses and the
 * title bar's finish button share doBackAction, which walks web history before closing. Lifecycle
 * callbacks pause, resume and destroy the fragment's WebView together with the activity.
 */
package art.agan.BenbenVR.common.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.common.activity.MVPActivity;
import art.agan.BenbenVR.common.webview.util.InteractiveUtil;
import art.agan.BenbenVR.view.TitleBarView;

import com.android.base.frame.title.ETitleType;

import mvp.BasePresenter;
import mvp.BaseView;

/**
 * WebView 分发页面
 */
public class WebViewActivity extends MVPActivity<BasePresenter<BaseView>>
        implements WebViewEventListener {

    private WebViewParameter parameter;
    private WebViewFragment webViewFragment;
    private boolean pageWillBackToIndex = false; // 页面是否会后退到首页
    /**
     * Together with isLoadFinished, this decides whether finishing reports RESULT_OK: only a page
     * that finished loading with no load error does.
     */
    private boolean isLoadSuccessful = true; // 加载网页是否成功
    private boolean isLoadFinished; // 网页是否加载完成
    private ProgressBar pbProgress; // 加载进度条

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // A missing extra throws here before initViews runs, since every later handler reads
        // parameter.
        parameter = (WebViewParameter) getIntent().getSerializableExtra("parameters");
        if (parameter == null)
            throw new IllegalArgumentException("the WebViewParameter instance cannot be null");
        initViews();
    }

    @Override
    protected ETitleType showToolBarType() {
        return ETitleType.OVERLAP_TITLE;
    }

    // 初始化view及基础数据
    private void initViews() {
        TitleBarView titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(parameter.getCustomTitle());

        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onFinishActivity() {
                doBackAction();
            }

            @Override
            public void onClickHelp() {
            }
        });

        pbProgress = findViewById(R.id.pb_progress);
        pbProgress.setMax(100);
        // When progress display is off, the bar keeps its layout visibility and the page callbacks
        // below leave it alone.
        if (parameter.isShowProgress()) {
            pbProgress.setVisibility(View.VISIBLE);
        }
        webViewFragment = WebViewFragment.newInstance(parameter);
        webViewFragment.setNeedKeyboardHandle(true);
        // The listener is set before the asynchronous commit, so the fragment's WebView clients
        // and JS bridge see it from the first page load.
        webViewFragment.setWebViewEventListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, webViewFragment)
                .commit();
    }

    // 处理后退动作
    private void doBackAction() {
        try {
            if (pageWillBackToIndex) {
                // Steps back to the first history entry: with 4 entries and the current page at
                // index 3, -4 + 1 = -3 reaches index 0.
                int goBackStep = -webViewFragment.getHistoryListSize() + 1;
                webViewFragment.backOrForward(goBackStep);
                pageWillBackToIndex = false;
            } else if (parameter.isCanHistoryGoBackOrForward() && webViewFragment.canGoBack()) {
                webViewFragment.back();
            } else {
                if (isLoadSuccessful && isLoadFinished) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed back step leaves the activity
            // open.
            e.printStackTrace();
        }
    }

    // ======================================================================
    // WebView events
    // ======================================================================

    @Override
    public void onPageFinished(String url) {
        // Sets the flag that doBackAction checks before returning RESULT_OK; onPageStarted does
        // not reset it, so once set it stays set.
        isLoadFinished = true;
        if (parameter.isShowProgress()) {
            pbProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        if (parameter.isShowProgress()) {
            pbProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        if (parameter.isShowWebPageTitle()) {
            // The fragment already drops titles containing '/', so URL-like titles don't reach
            // here.
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public void onProgressChange(int newProgress) {
        if (parameter.isShowProgress()) {
            // The animated setProgress overload exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pbProgress.setProgress(newProgress, true);
            } else {
                pbProgress.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onLoadError() {
        // Nothing resets this, so after any load error, even one followed by a successful reload,
        // finishing does not report RESULT_OK.
        this.isLoadSuccessful = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning false lets the fragment load the URL in the same WebView.
        return false;
    }

    @Override
    public boolean onDownload(final String url,
                              final String mimetype,
                              final String contentDisposition,
                              String userAgent,
                              final long contentLength) {
        // Download handling is delegated; the fragment ignores the returned boolean.
        return WebViewEventHelper.onDownloadStart(this, url, mimetype, contentDisposition, userAgent, contentLength);
    }

    @Override
    public void jsCallJava(String messageAction) {
        // 转换枚举
        EInteractiveActionType type = InteractiveUtil.convertActionType(messageAction);
        // A null result from convertActionType means no action is taken.
        if (type != null) {
            switch (type) {
                case ToPay:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() { // 重载物理返回键
        // The system back key goes through the same history-aware path as the title bar, so
        // super.onBackPressed is not called.
        doBackAction();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView and clears every cookie in the shared CookieManager, not only the
        // ones this page set.
        webViewFragment.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Passes the activity pause on to the WebView so it suspends extra processing while
        // hidden.
        webViewFragment.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        webViewFragment.resume();
        super.onResume();
    }

    /**
     * 方法入口
     *
     * @param context   上下文
     * @param parameter 携带参数
     */
    public static void showActivity(Context context, WebViewParameter parameter) { // 方法入口
        Intent intent = new Intent(context, WebViewActivity.class);
        // The key must match the one initData reads; the parameter travels as a Serializable
        // extra.
        intent.putExtra("parameters", parameter);
        context.startActivity(intent);
    }
}
