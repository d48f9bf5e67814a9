/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller at a fixed pace.
 * The scroller's speed hook calls setFastSpeed, so scrollSpeed becomes density × 3, and dividing
 * by density gives 3 ms per pixel on any screen. A 300 px scroll therefore takes about 900 ms.
 */
package art.agan.BenbenVR.view.marqueen;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    /**
     * setFastSpeed overwrites this field whenever the scroller computes its speed, so neither this
     * initial value nor setSlowSpeed's value reaches a scroll.
     */
    private float scrollSpeed = 0.05f;
    private Context context;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public void setSlowSpeed() {
        scrollSpeed = context.getResources().getDisplayMetrics().density * 0.03f;
    }

    public void setFastSpeed() {
        scrollSpeed = context.getResources().getDisplayMetrics().density * 3f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displaymetrics) {
                setFastSpeed();
                return scrollSpeed / displaymetrics.density;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The layout manager gives the direction from its orientation and from whether the
                // target lies before or after its first child.
                return ScrollSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
