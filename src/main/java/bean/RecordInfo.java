package bean;

/**
 * One membership payment: channel type (1 WeChat, 2 Alipay, other Apple), amount in yuan and the
 * item's title.
 */
public class RecordInfo {

    private int type;
    private int money;
    private String title;

    public int getType() {
        return type;
    }

    public int getMoney() {
        return money;
    }

    public String getTitle() {
        return title;
    }
}
