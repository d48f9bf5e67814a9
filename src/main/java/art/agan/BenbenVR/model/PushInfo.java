/*
 * Holds the fields of a push message, every one stored as a String, including the id fields and
 * isPrivate.
 */
package art.agan.BenbenVR.model;

public class PushInfo {
    public String desc;
    public String userId;
    public String title;
    public String isPrivate;
    public String workId;
    public String imgUrl;
    public String messageType;
    public String noticeId;
}
