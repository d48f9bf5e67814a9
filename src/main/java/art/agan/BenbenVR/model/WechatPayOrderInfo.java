/*
 * Holds an order number plus string fields named after WeChat Pay app-payment parameters.
 */
package art.agan.BenbenVR.model;

public class WechatPayOrderInfo {
    public String outTradeNo;

    public String sign;
    public String partnerid;
    public String prepayid;
    public String appid;
    public String noncestr;
    public String packageStr;
    public String timestamp;
}
