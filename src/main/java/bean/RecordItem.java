package bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A payment record row; the type picks the row layout (0 or 1).
 */
public class RecordItem implements MultiItemEntity {

    private final int itemType;
    public RecordInfo record;

    public RecordItem(int itemType, RecordInfo record) {
        this.itemType = itemType;
        this.record = record;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
