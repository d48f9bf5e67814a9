/*
 * Record for a message about an amount from a user, with a preview picture and a work id.
 */
package art.agan.BenbenVR.model;

public class MsgShangInfo {

    public int type;
    public int userId;
    public String nickName;
    public int relation;
    public int messageId;
    public String avatarUrl;
    public int amount;
    public String showPicUrl;
    public int workId;
    public String createDate;

    /**
     * A null avatar becomes an empty string.
     */
    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }
}
