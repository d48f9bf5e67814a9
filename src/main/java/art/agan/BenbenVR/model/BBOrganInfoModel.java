/*
 * Organisation summary made Serializable so it can be passed through an Intent or Bundle. Every
 * field except id is a string that is read only through getters and is shown as text.
 */
package art.agan.BenbenVR.model;

import java.io.Serializable;

/**
 * 机构信息: id, 等级(vipLevel, 1..9 的数字串), 权重, 销售额与浏览量(都按文字显示)
 */
public class BBOrganInfoModel implements Serializable {
    private int id;
    private String vipLevel;
    private String weight;
    private String saleAmount;
    private String viewCnt;

    public int getId() {
        return id;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getWeight() {
        return weight;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public String getViewCnt() {
        return viewCnt;
    }
}
