/*
 * Pager adapter for the guide pages. The page count is the length of COLORS. Each page is a white,
 * centered page number on that entry's background, built when the pager asks for it and removed
 * when the pager drops it.
 */
package guide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 引导页: 5 页
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * One ARGB background per page; adding an entry adds a page.
     */
    private static final int[] COLORS = {0xFF3F51B5, 0xFF009688, 0xFFFF9800, 0xFF9C27B0, 0xFFE91E63};

    @Override
    public int getCount() {
        return COLORS.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key that instantiateItem returns, so an identity comparison
        // matches it.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView page = new TextView(container.getContext());
        page.setBackgroundColor(COLORS[position]);
        page.setTextColor(Color.WHITE);
        page.setGravity(Gravity.CENTER);
        // Pages are numbered from 1: position 0 shows 1, and position 4 shows 5.
        page.setText(String.valueOf(position + 1));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added, so the container does not keep dropped
        // pages.
        container.removeView((View) object);
    }
}
