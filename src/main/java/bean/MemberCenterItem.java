package bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import ball.BallInfo;
import item.BaseItem;

/**
 * A row of the member centre list: type 0 the header image, type 1 the card grid with its cards.
 */
public class MemberCenterItem implements MultiItemEntity, BaseItem {

    private final int itemType;
    public List<BallInfo> ballList;

    public MemberCenterItem(int itemType) {
        this.itemType = itemType;
    }

    public MemberCenterItem(int itemType, List<BallInfo> ballList) {
        this.itemType = itemType;
        this.ballList = ballList;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
