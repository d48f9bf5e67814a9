/*
 * Base activity that builds the window content in onCreate. It inflates the subclass's getLayoutId
 * layout and either stacks it under a TitleBar or sets it directly, depending on showToolBarType.
 * It then binds annotated views and clicks against the decor view and hooks up refresh when the
 * activity is a RefreshView. Each instance is pushed onto ActivityStack on create and handed to
 * finishActivity on destroy. initData is an empty hook here; FragmentActivity and MVPActivity call
 * it after this onCreate returns.
 */
package art.agan.BenbenVR.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.base.frame.helper.RefreshHelper;
import com.android.base.frame.title.ETitleTheme;
import com.android.base.frame.title.ETitleType;
import com.android.base.frame.title.TitleBar;
import com.android.base.ioc.ViewInjector;
import com.android.base.tools.ActivityStack;
import com.android.base.tools.ToastUtils;

import app.ui.RefreshView;
import qiu.niorgai.StatusBarCompat;

/**
 * 基础 Activity: 按 showToolBarType 放置标题栏与 getLayoutId 的内容, 入 ActivityStack, 绑定点击注解
 */
public abstract class ExtraActivity extends AppCompatActivity {

    protected AppCompatActivity mContext;
    /** 侧滑返回的开关: 本应用的页面不随侧滑关闭, 页面锁上它时无事可做 */
    protected final SwipeBack swipeBack = new SwipeBack();
    private TitleBar titleBar;

    public static class SwipeBack {
        public void lock() {
        }
    }

    public abstract int getLayoutId();

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * SIMPLE_TITLE: 标题栏在内容之上; OVERLAP_TITLE: 内容铺到透明状态栏下, 不显示标题栏; NO_TITLE: 只有内容
     */
    protected ETitleType showToolBarType() {
        return ETitleType.SIMPLE_TITLE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityStack.push(this);
        // The title bar is created for every type, so getTitleBar does not return null after
        // onCreate, though the bar is only on screen for SIMPLE_TITLE.
        titleBar = new TitleBar(this, null);
        // A throwaway FrameLayout parent lets the root's layout_* attributes be read, while
        // attachToRoot false keeps the view unattached.
        View content = getLayoutInflater().inflate(getLayoutId(), new FrameLayout(this), false);
        ETitleType type = showToolBarType();
        if (type == ETitleType.SIMPLE_TITLE) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            titleBar.setOrientation(LinearLayout.VERTICAL);
            titleBar.setTheme(ETitleTheme.LIGHT_PRIMARY).setLeftText("返回");
            root.addView(titleBar);
            // Zero height with weight 1 gives the content all the vertical space left under the
            // title bar.
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
        } else {
            if (type == ETitleType.OVERLAP_TITLE) {
                StatusBarCompat.translucentStatusBar(this, true);
            }
            setContentView(content);
        }
        // Runs after setContentView, so the views being injected already exist under the decor
        // view.
        ViewInjector.inject(getWindow().getDecorView(), this);
        if (this instanceof RefreshView) {
            // The activity itself is passed as the handler for its own refresh layout.
            RefreshHelper.setupRefresh(((RefreshView) this).getRefreshLayout(), (RefreshView) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.finishActivity(this);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void showToast(String message) {
        ToastUtils.showShortToast(this, message);
    }

    public void open(Class<?> clazz) {
        startActivity(clazz);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        startActivity(new Intent(this, clazz).putExtras(bundle));
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }
}
