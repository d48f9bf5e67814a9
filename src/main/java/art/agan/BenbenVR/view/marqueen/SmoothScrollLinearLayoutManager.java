/*
 * A LinearLayoutManager whose smooth scrolls run at the pace set in scrollSpeed, and whose
 * vertical scrolling can be switched off. LinearSmoothScroller reads scrollSpeed / density as
 * milliseconds per pixel, so a larger scrollSpeed means slower scrolling. The speed setters
 * multiply by density so that this division cancels it out.
 */
package art.agan.BenbenVR.view.marqueen;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
    /**
     * The default pace is 10 / density ms per pixel, e.g. 5 ms per pixel at density 2, so 200 px
     * takes about 1 s.
     */
    private float scrollSpeed = 10.0f;
    private boolean scrollEnabled = true;
    private Context context;

    public SmoothScrollLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }


    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * Gives 0.03 ms per pixel on any screen, which is ten times fewer milliseconds per pixel than
     * setMediumSpeed's 0.3.
     */
    public void setSlowSpeed() {
        scrollSpeed = context.getResources().getDisplayMetrics().density * 0.03f;
    }

    /**
     * RecyclerView checks this before any vertical scroll, so turning it off blocks both drags and
     * programmatic vertical scrolls.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    public void setMediumSpeed() {
        scrollSpeed = context.getResources().getDisplayMetrics().density * 0.3f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displaymetrics) {
                // This is read when the scroller sets its pace, so a speed change applies to
                // scrolls started after it.
                return scrollSpeed / displaymetrics.density;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
