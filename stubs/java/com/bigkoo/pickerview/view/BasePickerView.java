// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served here): the
// bottom sheet base that subclasses fill through contentContainer. show() adds it over the
// Activity's decorView with a dimmed background and slides the content in; dismiss() removes it;
// the back key closes it.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Unlike the library's BasePickerView, this stub has no dialog mode and no exit animation, so
 * dismiss removes the sheet at once instead of sliding it out first.
 */
public class BasePickerView {
    private final Context context;
    protected ViewGroup contentContainer;
    private ViewGroup rootView;
    protected PickerOptions mPickerOptions;
    private Animation inAnim;
    private boolean isShowing;

    public BasePickerView(Context context) {
        this.context = context;
    }

    protected void initViews() {
        if (mPickerOptions.decorView == null) {
            mPickerOptions.decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        }
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(0x60000000);
        contentContainer = new FrameLayout(context);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // 返回键关闭
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isShowing) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    protected void initAnim() {
        inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        inAnim.setDuration(300);
    }

    protected void initEvents() {
    }

    public void show() {
        if (isShowing) {
            return;
        }
        isShowing = true;
        mPickerOptions.decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
        rootView.requestFocus();
    }

    public void dismiss() {
        mPickerOptions.decorView.removeView(rootView);
        isShowing = false;
    }

    /** 点击内容外的背景是否关闭；和原库一样，rootView 还没建好 (initViews 之前) 时不起作用 */
    protected BasePickerView setOutSideCancelable(boolean isCancelable) {
        if (rootView != null) {
            rootView.setOnTouchListener(isCancelable ? (View.OnTouchListener) (v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            } : null);
        }
        return this;
    }
}
