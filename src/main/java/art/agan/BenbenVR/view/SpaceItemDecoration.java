/*
 * Adds a fixed pixel gap before each item except the first. For a horizontal LinearLayoutManager
 * the gap goes on the left; for everything else it goes on the top.
 */
package art.agan.BenbenVR.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间距（像素），第一项前不留空；横向列表留在左边，纵向列表留在上边。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 gets no gap, and neither does an item with no adapter position (-1).
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
