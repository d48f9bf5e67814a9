/*
 * Record for one comment message: the sender, the text, a preview picture and the work id it
 * refers to.
 */
package art.agan.BenbenVR.model;

public class MsgCommentInfo {

    public int type;
    public int userId;
    public String nickName;
    public int relation;
    public int messageId;
    public String avatarUrl;
    public String content;
    public String createDate;
    public String showPicUrl;
    public int workId;

    /**
     * A null avatar becomes an empty string.
     */
    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }
}
