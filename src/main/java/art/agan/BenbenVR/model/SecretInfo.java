/*
 * Holds purchase and visibility int flags, contact strings and an int price.
 */
package art.agan.BenbenVR.model;

public class SecretInfo {
    public int canBuy;
    public int canLook;
    public int modelUserId;
    public String telephone;
    public String wechat;
    public int price;
}
