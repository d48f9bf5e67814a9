/*
 * Plain data record for one charge item: price texts, integer amounts, a score and a product id.
 */
package art.agan.BenbenVR.model;

public class ChargeItemInfo {

        public int cashAmount;
        public String name;
        public String originalPrice;
        public int miaoAmount;
        public int score;
        public String priceDesc;
        public int productId;
    }
