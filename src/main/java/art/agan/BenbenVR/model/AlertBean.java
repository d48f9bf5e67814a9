/*
 * Data for a home-page popup notice: an id and the text to show.
 */
package art.agan.BenbenVR.model;

/**
 * 首页弹窗通知
 */
public class AlertBean {
    public int id;
    public String content;
}
