/*
 * Serializable data holder for one feedback chat entry. It carries the message text, the room it
 * belongs to, the sending user as a UserInfo, and an update time kept as a plain string. Each
 * field has a getter and setter that do no checks or conversion.
 */
package art.agan.BenbenVR.feedbackchat.model;

import art.agan.BenbenVR.model.UserInfo;

import java.io.Serializable;

public class FeedbackChatInfo implements Serializable {

    private String content;
    private String roomId;
    private UserInfo simpleUser;
    /**
     * Stored as text, so nothing here parses, validates or orders entries by this value.
     */
    private String updateDate;

    public String getContent() {
        return content;
    }

    public String getRoomId() {
        return roomId;
    }


    public UserInfo getSimpleUser() {
        return simpleUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


    public void setSimpleUser(UserInfo simpleUser) {
        this.simpleUser = simpleUser;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
