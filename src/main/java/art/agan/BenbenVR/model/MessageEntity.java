/*
 * Row data for a multi-type list. getItemType returns mainType, so a multi-item adapter chooses
 * the row layout from it. All fields are read through getters. relation is the only field with a
 * setter, so it can change on a row that is already loaded.
 */
package art.agan.BenbenVR.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One interaction message of /message/allList. mainType picks the row: 1 fan, 2 reward, 3 like,
 * 4 comment, 5 system notice.
 */
public class MessageEntity implements MultiItemEntity {

    private int messageId;
    private int mainType;
    private int type;
    private int userId;
    private String nickName;
    private String avatarUrl;
    private int relation;
    private int workId;
    private String showPicUrl;
    private String content;
    private String title;
    private int amount;
    private String createDate;
    /**
     * Uses MsgZanInfo's nested bean type, so the like-message model and this one share the same
     * class for other likers.
     */
    private List<MsgZanInfo.OtherLikeUserListBean> otherLikeUserList;

    @Override
    public int getItemType() {
        return mainType;
    }

    public int getAmount() {
        return amount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getMainType() {
        return mainType;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getNickName() {
        return nickName;
    }

    public List<MsgZanInfo.OtherLikeUserListBean> getOtherLikeUserList() {
        return otherLikeUserList;
    }

    public int getRelation() {
        return relation;
    }

    public String getShowPicUrl() {
        return showPicUrl;
    }

    public String getTitle() {
        return title;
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

    /**
     * Changes only this row object; nothing is sent anywhere from here.
     */
    public void setRelation(int relation) {
        this.relation = relation;
    }
}
