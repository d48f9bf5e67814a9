package entity;

import art.agan.BenbenVR.model.PacketHistoryInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A wallet log row; the type picks the row layout (0 arrow right, 1 arrow left).
 */
public class PacketHistoryItem implements MultiItemEntity {

    private final int itemType;
    public PacketHistoryInfo info;

    public PacketHistoryItem(int itemType, PacketHistoryInfo info) {
        this.itemType = itemType;
        this.info = info;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
