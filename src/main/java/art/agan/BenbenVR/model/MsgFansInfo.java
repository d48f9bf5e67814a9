/*
 * Record for one follower message: the follower's id, name, relation, avatar and time.
 */
package art.agan.BenbenVR.model;

public class MsgFansInfo {

    public int messageId;
    public int userId;
    public String nickName;
    public int relation;
    public String avatarUrl;
    public String createDate;

    /**
     * A null avatar becomes an empty string.
     */
    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }
}
