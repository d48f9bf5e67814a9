/*
 * Tags a ScoreRecord with a row type for the BaseRecyclerViewAdapterHelper multi-item interface,
 * whose adapter uses getItemType to pick each row's layout.
 */
package art.agan.BenbenVR.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ScoreHistoryMultiItem implements MultiItemEntity {
    /**
     * Left and Right are the two types defined here, but the constructor accepts any int without
     * checking it.
     */
    public static final int Left = 0;
    public static final int Right = 1;

    public int itemType;
    public ScoreRecord scoreRecord;

    public ScoreHistoryMultiItem(int itemType, ScoreRecord scoreRecord) {
        this.itemType = itemType;
        this.scoreRecord = scoreRecord;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
