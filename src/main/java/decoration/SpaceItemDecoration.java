/*
 * Offsets each grid item by its adapter position; a view without a position (negative) gets
 * nothing.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格条目间距（像素）：除最后一列外右边留 space，每个条目下边留 space。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // The column is position % spanCount; with 3 columns, positions 2, 5 and 8 are last in
        // their row and get no right space.
        if (position % spanCount != spanCount - 1) {
            outRect.right = space;
        }
        outRect.bottom = space;
    }
}
