/*
 * Plain holder for an order string and its outer trade number, both public strings.
 */
package art.agan.BenbenVR.model;

public class AliPayOrderInfo {

    public String orderString;
    public String outTradeNo;
}
