/*
 * A list that ignores touch and, while attached to a window, moves itself forward one item at a
 * time with smoothScrollToPosition. Attaching posts the shared AutoScrollRunnable, which
 * increments scrollPosition, scrolls there and posts itself again. Detaching, or calling
 * stopAutoScroll, clears the autoScrolling flag and removes any pending posts. setupFadeEdge adds
 * an item decoration that opens a canvas layer before the children draw and masks the right edge
 * with a gradient after they draw.
 */
package art.agan.BenbenVR.view.marqueen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class MarqueeRecyclerView extends RecyclerView {
    private static final long SCROLL_INTERVAL_MS = 16;
    private static final long AUTO_SCROLL_DELAY_MS = 1600;
    private final int touchSlop;
    Paint fadePaint;
    private boolean autoScrolling;
    /**
     * Target index of the next auto-scroll step; it only ever grows and never wraps back.
     */
    private int scrollPosition = 0;
    /**
     * Save count returned by saveLayer in onDraw and passed to restoreToCount in onDrawOver during
     * the same frame.
     */
    private int saveLayerId;
    private LinearGradient fadeGradient;
    int extraOffset = 0;
    /**
     * Width that the cached fadeGradient was built for; a different width makes it rebuild.
     */
    private int lastWidth = 0;

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    AutoScrollRunnable autoScrollTask = new AutoScrollRunnable(this);

    /**
     * Any pending run is removed first, so a restart never leaves two posts of the task in the
     * queue.
     */
    private void startAutoScroll() {
        if (autoScrolling) {
            stopAutoScroll();
        }
        autoScrolling = true;
        post(autoScrollTask);
    }


    // Touches are not handled, so the list cannot be dragged by the user
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * With DST_IN the content keeps only the alpha of the gradient paint. The mask therefore works
     * on a separate layer, so it affects only the item views and not everything already on the
     * canvas.
     */
    public void setupFadeEdge(final int fadeWidth) {
        fadePaint = new Paint();
        final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        fadePaint.setXfermode(xfermode);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // This runs before the children are drawn, so the item views are drawn into this
                // layer.
                saveLayerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // The gradient is rebuilt on the first draw or after a width change. For example,
                // width 1000 and fadeWidth 200 give a gradient from x 900 (opaque) to 1000
                // (transparent). fadeWidth / 2 is integer division, so a fadeWidth of 201 also
                // gives 900.
                if (fadeGradient == null || lastWidth != parent.getWidth()) {
                    fadeGradient = new LinearGradient(parent.getWidth() - fadeWidth / 2, 0, parent.getWidth(), 0, new int[]{0xff000000, 0}, null, Shader.TileMode.CLAMP);
                    lastWidth = parent.getWidth();
                }
                fadePaint.setXfermode(xfermode);
                fadePaint.setShader(fadeGradient);
                // CLAMP keeps everything left of the gradient start fully opaque, so only the fade
                // strip loses alpha.
                c.drawRect(0, 0, parent.getRight(), parent.getBottom(), fadePaint);
                fadePaint.setXfermode(null);
                // Restoring composites the masked layer back onto the canvas below it.
                c.restoreToCount(saveLayerId);
            }
        });
    }

    /**
     * removeCallbacks drops queued posts, and the cleared flag makes any run that still executes
     * return without scrolling or posting again.
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Only the counter is reset; the list is not scrolled back, so the next step targets item
        // 1.
        scrollPosition = 0;
    }

    /**
     * The view is held only through a WeakReference, so a queued run does not by itself keep the
     * view reachable.
     */
    static class AutoScrollRunnable implements Runnable {
        private final WeakReference<MarqueeRecyclerView> recyclerViewRef;
        /**
         * Starts false, so the first run posts its successor with no delay and every later run
         * waits AUTO_SCROLL_DELAY_MS. The flag is never reset, so after a restart the gaps are
         * 1600 ms right away.
         */
        private boolean firstScroll;

        public AutoScrollRunnable(MarqueeRecyclerView recyclerView) {
            this.recyclerViewRef = new WeakReference<>(recyclerView);
        }

        @Override
        public void run() {
            MarqueeRecyclerView recyclerView = recyclerViewRef.get();
            if (recyclerView != null && recyclerView.autoScrolling) {
                // Because of the pre-increment, the first step targets item 1, not item 0.
                recyclerView.smoothScrollToPosition(++recyclerView.scrollPosition);
                recyclerView.postDelayed(recyclerView.autoScrollTask, !firstScroll ? 0 : AUTO_SCROLL_DELAY_MS);
                firstScroll = true;
            }
        }
    }
}
