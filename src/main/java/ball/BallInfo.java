package ball;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One pay item (a recharge tile or a membership card) as the pay screens show it, built from a
 * ChargeItemInfo. Amounts stay the strings the screen prints. Always item type 1 (the card row of
 * RechargeMemberAdapter).
 */
public class BallInfo implements MultiItemEntity {

    private final int productId;
    /** Cash price in yuan. */
    private final String money;
    /** Points given with the purchase. */
    private final String integral;
    private final String originPrice;
    /** Price note of a card, such as "1元/天". */
    private final String month;
    private final String typeName;
    public boolean checked;
    public boolean isIntegralHidden;

    public BallInfo(int productId, String miaoAmount, String cashAmount, String score, String originalPrice,
                    String priceDesc, String name) {
        this.productId = productId;
        this.money = cashAmount;
        this.integral = score;
        this.originPrice = originalPrice;
        this.month = priceDesc;
        this.typeName = name;
    }

    public int getProductId() {
        return productId;
    }

    public String getMoney() {
        return money;
    }

    public String getIntegral() {
        return integral;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getMonth() {
        return month;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
