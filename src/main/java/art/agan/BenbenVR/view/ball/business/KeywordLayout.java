/*
 * Lays out one circular bubble per business type in a fixed three-column grid and tracks which
 * ones the user picks. setData rebuilds all bubbles and clears the selection; each bubble's tap
 * comes back to onItemClick, which adds or removes that item in selectedList within the maxCount
 * limit.
 */
package art.agan.BenbenVR.view.ball.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.android.base.tools.DensityUtil2;
import com.android.base.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import bean.BusinessTypeItem;

/**
 * 关键词气泡（KeywordCircleView）的容器: 每行三个; 点选/取消气泡, 选中的依次记在 selectedList,
 * 最多 maxCount 个, 已满时再点未选的气泡不会选中。
 */
public class KeywordLayout extends FrameLayout implements KeywordCircleView.OnItemClickListener {

    private static final int COLUMNS = 3;

    private final List<BusinessTypeItem> data = new ArrayList<>();
    private final List<BusinessTypeItem> selectedList = new ArrayList<>();
    /**
     * The default is no practical limit; lowering it later keeps items already chosen and only
     * blocks new ones.
     */
    private int maxCount = Integer.MAX_VALUE;

    public KeywordLayout(Context context) {
        this(context, null);
    }

    public KeywordLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public List<BusinessTypeItem> getSelectedList() {
        // Returns the live list, not a copy, so it reflects later taps, and changes made through
        // it affect this layout.
        return selectedList;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setData(List<BusinessTypeItem> list) {
        removeAllViews();
        data.clear();
        data.addAll(list);
        selectedList.clear();
        int size = DensityUtil2.dp2px(getContext(), 100);
        for (int i = 0; i < data.size(); i++) {
            KeywordCircleView bubble = new KeywordCircleView(getContext());
            bubble.setKeywordText(data.get(i).name);
            bubble.setTag(i);
            bubble.setWidth2Height(size);
            bubble.fitTextSize(size);
            bubble.setOnItemClickListener(this);
            LayoutParams params = new LayoutParams(size, size);
            // Positions come only from margins on the FrameLayout: with size s, index 4 lands at
            // column 1, row 1, one s right and one s down.
            params.leftMargin = (i % COLUMNS) * size;
            params.topMargin = (i / COLUMNS) * size;
            addView(bubble, params);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        BusinessTypeItem item = data.get(position);
        if (!v.isSelected()) {
            selectedList.remove(item);
        } else if (selectedList.size() < maxCount) {
            selectedList.add(item);
        } else {
            ((KeywordCircleView) v).setCheck(false);
            ToastUtils.showShortToast(getContext(), "最多只能选择" + maxCount + "个");
        }
    }
}
