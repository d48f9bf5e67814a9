/*
 * Adds color and size control on top of ActionTitleBar. The constructor lifts the root by the
 * elevation field and sizes the status bar strip to the system status bar height. setTheme maps an
 * ETitleTheme to bar, status bar and text colors. Bar and status bar setters take color resource
 * ids, while text setters take resolved color ints. Setters declared here return T, but those
 * inherited from ActionTitleBar return ThemedTitleBar.
 */
package com.android.base.frame.title;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.base.R;
import com.android.base.tools.DensityUtil2;
import com.android.base.tools.StatusBarUtils;

/**
 * Binding ActionTitleBar's type to ThemedTitleBar makes the inherited setters return that type.
 * This class keeps its own self field for T.
 */
public class ThemedTitleBar<T extends ThemedTitleBar> extends ActionTitleBar<ThemedTitleBar> {
    /**
     * Field initializers run after super(), so self is set before initStatusBar in this
     * constructor.
     */
    private T self = (T) this;

    protected ThemedTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStatusBar();
    }

    /**
     * Runs only on API 21 and above. The translationZ line and the status bar sizing are both
     * skipped on older systems.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The elevation value is converted from dp to pixels, so the default of 0 gives no
            // lift.
            rootLayout.setTranslationZ(DensityUtil2.dpToPx(context, elevation));
            setStatusBarHeight(StatusBarUtils.getStatusBarHeight(context));
        }
    }

    /**
     * A null theme throws NullPointerException at the switch. LIGHT and DARK themes differ only in
     * text color: white versus colorFont33.
     */
    public T setTheme(ETitleTheme theme) {
        // bar and status bar setters take color resource ids, text setters take color values
        switch (theme) {
            case LIGHT_PRIMARY:
                setBarColor(R.color.colorPrimary);
                // This must come after setBarColor, which also paints the status bar colorPrimary.
                // In the other order the status bar would stay colorPrimary.
                setStatusBarColor(R.color.colorPrimaryDark);
                setAllTextColor(ContextCompat.getColor(this.context, R.color.white));
                break;
            case LIGHT_TRANSPARENT:
                setBarColor(R.color.transparent);
                setTitleBarColor(R.color.transparent);
                setStatusBarColor(R.color.transparent);
                setAllTextColor(ContextCompat.getColor(this.context, R.color.white));
                break;
            case DARK_PRIMARY:
                setBarColor(R.color.colorPrimary);
                setStatusBarColor(R.color.colorPrimaryDark);
                setAllTextColor(ContextCompat.getColor(this.context, R.color.colorFont33));
                break;
            case DARK_TRANSPARENT:
                setBarColor(R.color.transparent);
                setTitleBarColor(R.color.transparent);
                setStatusBarColor(R.color.transparent);
                setAllTextColor(ContextCompat.getColor(this.context, R.color.colorFont33));
                break;
            default:
                break;
        }
        return this.self;
    }

    /**
     * None of the four views is null-checked, so all of them must exist in the inflated layout.
     */
    public T setAllTextColor(@ColorInt int color) {
        this.leftText.setTextColor(color);
        this.titleText.setTextColor(color);
        this.subTitleText.setTextColor(color);
        this.rightText.setTextColor(color);
        return this.self;
    }
    public T setLeftTextColor(@ColorInt int color) {
        this.leftText.setTextColor(color);
        return this.self;
    }



    public T setRightTextColor(@ColorInt int color) {
        this.rightText.setTextColor(color);
        return this.self;
    }

    /**
     * Below KITKAT the call only logs. A negative height is ignored. Otherwise the height is in
     * pixels and the strip's layout params are replaced with fresh full-width RelativeLayout
     * params. For example, 63 gives a strip 63 px tall and drops any earlier rules or margins.
     */
    public T setStatusBarHeight(int height) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.e(this.tag, "系统版本不支持StatueBar");
            return this.self;
        }
        if ((height >= 0) && (this.statusBar != null))
            this.statusBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        return this.self;
    }

    public T setStatusBarColor(int colorResId)
    {
        // colorResId is a color resource id. The values 0 and -1 are skipped as "no color".
        if ((this.statusBar != null)  && (colorResId != -1) && (colorResId != 0))
            this.statusBar.setBackgroundColor(ContextCompat.getColor(this.context, colorResId));
        return this.self;
    }

    public T setSubTitleTextColor(@ColorInt int color) {
        this.subTitleText.setTextColor(color);
        return this.self;
    }

    /**
     * Applies one color resource to both the title bar and the status bar; a 0 or -1 id changes
     * neither.
     */
    public T setBarColor(int colorResId)
    {
        setTitleBarColor(colorResId);
        setStatusBarColor(colorResId);
        return this.self;
    }

    /**
     * Like setStatusBarColor, this skips the ids 0 and -1.
     */
    public T setTitleBarColor(int colorResId)
    {
        if ((this.titleBarContainer != null)  && (colorResId != -1) && (colorResId != 0))
            this.titleBarContainer.setBackgroundColor(ContextCompat.getColor(this.context, colorResId));
        return this.self;
    }

    /**
     * The unqualified LayoutParams here resolves to LinearLayout.LayoutParams, inherited through
     * BaseTitleBar. The height is in pixels, and a negative value is ignored.
     */
    public T setTitleBarHeight(int height) {
        if ((height >= 0)  && (this.titleBarContainer != null))
            this.titleBarContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return this.self;
    }

    public T setTitleTextColor(@ColorInt int color) {
        this.titleText.setTextColor(color);
        return this.self;
    }

    /**
     * Returns the layout-param height, not the measured one. It can be -1 (MATCH_PARENT) or -2
     * (WRAP_CONTENT) if no pixel height was set.
     */
    public int getStatusBarHeight() {
        return this.statusBar != null ? this.statusBar.getLayoutParams().height : 0;

    }

    /**
     * Same as getStatusBarHeight: this is the layout-param height, which may be a size constant
     * rather than pixels.
     */
    public int getTitleBarHeight() {
        return this.titleBarContainer != null ? this.titleBarContainer.getLayoutParams().height : 0;
    }

}
