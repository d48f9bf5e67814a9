// Stand-in for WheelView (com.contrarywind:wheelview, not served here): the scroll state and the
// members the app's wheel tasks (app.wheel) call; a smooth scroll settles the wheel on the nearest
// item through WheelSmoothScrollTask and WheelHandler.
package com.contrarywind.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.wheel.WheelHandler;
import app.wheel.WheelSmoothScrollTask;

/**
 * Unlike the library's WheelView, this stub draws nothing, takes no touches and holds no items or
 * listener, so onItemSelected only invalidates the view.
 */
public class WheelView extends View {
    public enum ACTION {CLICK, FLING, DAGGLE}

    private final Handler handler = new WheelHandler(this);
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private float totalScrollY;
    private float itemHeight;
    private int initPosition;
    private int itemsCount;
    private boolean loop;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothScroll(ACTION action) {
        cancelFuture();
        if (itemHeight <= 0) return;
        int offset = (int) ((totalScrollY % itemHeight + itemHeight) % itemHeight);
        offset = offset > itemHeight / 2 ? (int) (itemHeight - offset) : -offset;
        future = executor.scheduleWithFixedDelay(new WheelSmoothScrollTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    public boolean isLoop() {
        return loop;
    }

    public void onItemSelected() {
        invalidate();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }
}
