// Stand-in for XPopup (com.lxj:xpopup, not served here): a full-screen view shown in its own Dialog
// window. On first show the subclass's getImplLayoutId() content is added (initPopupContent) and
// onCreate() runs once; show() and dismiss() call onShow() / onDismiss(). The back key and a tap
// outside the content close it when popupInfo allows.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    /** The content's show/dismiss animator; none runs here, so it stays null. */
    protected Object popupContentAnimator;
    private Dialog dialog;
    private boolean isCreated = false;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /** 弹窗内容的布局 */
    protected int getImplLayoutId() {
        return 0;
    }

    /** 内容的最大高度，0 为不限 */
    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    /** 加入 getImplLayoutId() 的内容（居中）；子类改它的位置 */
    protected void initPopupContent() {
        View contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    if (popupInfo.isDismissOnBackPressed) {
                        BasePopupView.this.dismiss();
                    }
                }
            };
            dialog.setContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!isCreated) {
            isCreated = true;
            initPopupContent();
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? Color.parseColor("#7F000000") : Color.TRANSPARENT);
        dialog.show();
        requestFocus();
        onShow();
        if (popupInfo.autoOpenSoftInput) {
            final EditText editText = findEditText(this);
            if (editText != null) {
                editText.requestFocus();
                post(() -> ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
            }
        }
        return this;
    }

    public void dismiss() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
        onDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            // 释放：移出窗口，不再复用
            ((ViewGroup) getParent()).removeView(this);
            dialog = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        int maxHeight = getMaxHeight();
        if (content != null && maxHeight > 0 && content.getMeasuredHeight() > maxHeight) {
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
    }

    /** 弹窗是模态的：吃掉所有触摸；抬起点在内容之外时按 isDismissOnTouchOutside 关闭 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) {
            Rect rect = new Rect();
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (content != null) {
                content.getHitRect(rect);
            }
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
