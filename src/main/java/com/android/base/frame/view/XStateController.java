/*
 * FrameLayout that holds the empty, loading and error views as children. Each setter adds its view
 * as GONE through addStateView, and calling a setter twice adds a second child rather than
 * replacing the first.
 */
package com.android.base.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 状态容器: 持有空、加载中、出错三种状态视图(初始隐藏)
 */
public class XStateController extends FrameLayout {

    public XStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View view) {
        addStateView(view);
    }

    public void setLoadingView(View view) {
        addStateView(view);
    }

    public void setErrorView(View view) {
        addStateView(view);
    }

    private void addStateView(View view) {
        view.setVisibility(GONE);
        addView(view);
    }
}
