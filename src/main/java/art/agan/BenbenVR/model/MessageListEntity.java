/*
 * Row model for a mixed message list. It implements MultiItemEntity so a multi-type adapter can
 * pick a layout for each row, and it reports mainType as that item type. The other fields hold a
 * sender, ids, a number kept as text, a date and content, with plain getters and setters.
 */
package art.agan.BenbenVR.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MessageListEntity implements MultiItemEntity {

    private int userId;
    private int mainType;
    private int messageId;
    private String number;
    private UserInfo simpleUser;
    private String updateDate;
    /**
     * roomId and number are Strings, while userId and messageId are ints.
     */
    private String roomId;
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * A multi-type adapter groups rows by this value, so changing mainType through setMainType
     * also changes which row layout is used.
     */
    @Override
    public int getItemType() {
        return mainType;
    }

    public int getMainType() {
        return mainType;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getNumber() {
        return number;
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

    public int getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Stores the reference as given; later edits to that UserInfo show up here.
     */
    public void setSimpleUser(UserInfo simpleUser) {
        this.simpleUser = simpleUser;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
