/*
 * Offsets come from each item's adapter position; a view without a position (negative) gets no
 * offset.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距（像素）：列与列、行与行之间留同样的间距，外边不留；每列分到的宽度相同。
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // With spacing 30 and 3 columns, the left/right offsets are 0/20, 10/10 and 20/0, so every
        // gap is 30 and each column loses 20 px.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // The first spanCount positions form the top row and get no top offset.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
