/*
 * ViewPager for use inside a scrollable parent. On every touch event it asks its parent not to
 * intercept, and the framework passes that request up through the ancestors, so swipes stay with
 * the pager.
 */
package com.android.base.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 嵌在可滑动父布局里的 ViewPager：触摸时不让父布局拦截，左右滑动交给自己处理。
 */
public class ChildViewPager1 extends ViewPager {

    public ChildViewPager1(Context context) {
        super(context);
    }

    public ChildViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
