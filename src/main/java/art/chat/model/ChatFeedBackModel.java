/*
 * Serializable record of one chat message: content, sender and receiver user ids, message id, room
 * id, and creation and update times kept as strings. It exposes plain getters and setters.
 */
package art.chat.model;

import java.io.Serializable;

public class ChatFeedBackModel implements Serializable {

    private String content;
    private String createDate;
    /**
     * The uids are primitive ints, so an absent value reads as 0, while absent string fields stay
     * null.
     */
    private int fromUid;
    private String messId;
    private String roomId;
    private int toUid;
    private String updateDate;

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getMessId() {
        return messId;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getToUid() {
        return toUid;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setMessId(String messId) {
        this.messId = messId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
