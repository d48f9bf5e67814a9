/*
 * Turns a RecyclerView into a pager that moves one page at a time and reports page events to an
 * OnPageChangeListener. Attaching to a window hooks up a PagerSnapHelper and a child attach
 * listener. The scroll overrides record the latest scroll delta, whose sign tells forward from
 * backward when a page appears. When scrolling goes idle with exactly one child on screen, the
 * snapped page is reported as selected.
 */
package art.agan.BenbenVR.view.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class PagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper snapHelper;
    private OnPageChangeListener pageListener;
    /**
     * Holds the last dx or dy passed to a scroll call, whichever ran most recently. It starts at
     * 0, so pages attached before any scroll count as forward.
     */
    private int scrollDelta;

    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (scrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onPageAttached(true, getPosition(view));
                }
            } else if (pageListener != null) {
                pageListener.onPageAttached(false, getPosition(view));
            }

        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (pageListener != null) {
                // Release fires only when this detach leaves a single child on screen.
                if (getChildCount() == 1) {
                    pageListener.onPageReleased();
                }
            }
        }
    };

    private boolean scrollable = true;

    public PagerLayoutManager(Context context) {
        super(context);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    /**
     * Depends only on the flag from setCanScrollVertically, not on orientation.
     */
    @Override
    public boolean canScrollVertically() {
        return scrollable;
    }

    public void setPageListener(OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Snapping settles each drag or fling on one page, which the one-child checks rely on.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(this);
            if (view == null) {
                return;
            }
            int position = getPosition(view);

            if (pageListener != null) {
                // Only a settled layout with one visible child reports a selection. isBottom is
                // true for the last item, e.g. position 4 when there are 5 items.
                if (getChildCount() == 1) {
                    pageListener.onPageSelected(position, position == getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setCanScrollVertically(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public interface OnPageChangeListener {

        void onPageSelected(int position, boolean isBottom);

        void onPageAttached(boolean isForward, int position);

        void onPageReleased();
    }
}
