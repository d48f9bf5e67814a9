/*
 * Record for one like message, the element type of LikeMessagePresenter's paged list. It holds the
 * liker, the liked work and its preview picture, and a nested list of other users who liked it.
 * All fields are private and reached through getters and setters. Only the avatar getters change
 * what they return, turning null into an empty string.
 */
package art.agan.BenbenVR.model;

import java.util.List;

public class MsgZanInfo {

    private int type;
    private String avatarUrl;
    private String nickName;
    private int messageId;
    private int userId;
    private String createDate;
    private String showPicUrl;
    private int relation;
    private int workId;
    /**
     * Starts null until set; getOtherLikeUserList returns the list itself, not a copy, so edits to
     * it change this object.
     */
    private List<OtherLikeUserListBean> otherLikeUserList;

    /**
     * Only this getter guards null; getNickName, getShowPicUrl and getCreateDate return null when
     * unset.
     */
    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getNickName() {
        return nickName;
    }

    public List<OtherLikeUserListBean> getOtherLikeUserList() {
        return otherLikeUserList;
    }

    public int getRelation() {
        return relation;
    }

    public String getShowPicUrl() {
        return showPicUrl;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkId() {
        return workId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setOtherLikeUserList(List<OtherLikeUserListBean> otherLikeUserList) {
        this.otherLikeUserList = otherLikeUserList;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setShowPicUrl(String showPicUrl) {
        this.showPicUrl = showPicUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    /**
     * One other user who liked the same item: avatar, name and id.
     */
    public static class OtherLikeUserListBean {

        private String avatarUrl;
        private String nickName;
        private int userId;

        /**
         * A null avatar becomes an empty string, as in the outer getter.
         */
        public String getAvatarUrl() {
            return avatarUrl == null ? "" : avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public int getUserId() {
            return userId;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
