/*
 * Serializable record of one conversation row: room id, the other user, last update time and last
 * message content. It is filled through setters or from the contact list response.
 */
package art.chat.list;

import art.agan.BenbenVR.model.UserInfo;

import java.io.Serializable;

public class ChatContactListInfo implements Serializable {
    private String roomId;
    private UserInfo simpleUser;
    private String updateDate;
    private String content;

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
        // Returns an empty string instead of null, so the time formatter is given a string even
        // when no update date was sent.
        if (updateDate == null) {
            return "";
        }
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
