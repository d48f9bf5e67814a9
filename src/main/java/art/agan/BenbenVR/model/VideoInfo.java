/*
 * Serializable description of one video work. It combines the work itself (SimpleWorkBean), a
 * ModelInfoBean user record, int flags such as hasLike and canBuy, playback dimensions, pricing
 * and an optional list of scrolling comments. Most state is public fields that are filled
 * directly. Only the comment list sits behind a private getter and setter, and getWillFocus
 * computes its answer from modelInfo instead of returning the stored field.
 */
package art.agan.BenbenVR.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Every referenced type here is Serializable, but serializing also needs the runtime List held in
 * scrollCommentList to be serializable. No serialVersionUID is declared, so adding or removing
 * fields changes the default one, and earlier serialized copies can then no longer be read.
 */
public class VideoInfo implements Serializable {
    public SimpleWorkBean simpleWork;
    public ModelInfoBean modelInfo;
    public int hasCollect;
    public int hasLike;
    public int canBuy;
    public int workId;
    public int buyExpireDays;
    public String videoUrl;
    public int willFocus;

    public int canShare;
    public int shareExpireDays;
    public int canPlay;
    public int distance;
    public String expireDays;
    public int category;
    public String config;
    public int size;
    public int videoWidth;
    public int videoHeight;

    public int hasScore;
    public float price;
    public int canUseScore;
    public int payType;

    public List<ScrollCommentListBean> getScrollCommentList() {
        return scrollCommentList;
    }

    /**
     * Ignores the willFocus field and derives the value from modelInfo.relation instead. A
     * relation of 1 or 3 returns 0; any other value, for example 0 or 2, returns 1. It throws
     * NullPointerException while modelInfo is null, which is the state either constructor here
     * leaves, so modelInfo must be filled first. A value stored by setWillFocus is visible only
     * through the public field.
     */
    public int getWillFocus() {
        return ((modelInfo.relation == 1) || (modelInfo.relation == 3))? 0 : 1;
    }

    public void setScrollCommentList(List<ScrollCommentListBean> scrollCommentList) {
        this.scrollCommentList = scrollCommentList;
    }

    public void setWillFocus(int willFocus) {
        this.willFocus = willFocus;
    }

    /**
     * Starts null; getScrollCommentList returns whatever was last set, including null.
     */
    private List<ScrollCommentListBean> scrollCommentList;

    public VideoInfo() {
    }

    /**
     * Sets only simpleWork; modelInfo and scrollCommentList stay null and the numeric fields stay
     * 0.
     */
    public VideoInfo(SimpleWorkBean simpleWork) {
        this.simpleWork = simpleWork;
    }

    public static class SimpleWorkBean implements Serializable {

        public int workId;
        public int userId;
        public String title;
        public String intro;
        public int showType;
        public int type;
        public String coverImg;
        public double lot;
        public double lat;
        public String address;
        public String city;
        public String area;

        public String videoNo;
        public int playCnt;
        public int duration;
        public String videoFormat;
        public String videoUrl;
        public int collectCnt;
        public int likeCnt;

        public int transCnt;
        public double score;
        public int commentCnt;
        public float price;
        public String typeName;

        public int vrType;
        public boolean isCheck;
        private boolean isPlaying;

        public int getLikeCnt() {
            return likeCnt;
        }

        public void setLikeCnt(int likeCnt) {
            this.likeCnt = likeCnt;
        }

        public Date mData;

        public SimpleWorkBean() {

        }

        public SimpleWorkBean(String coverImg) {
            this.coverImg = coverImg;
        }
    }

    public static class ModelInfoBean implements Serializable {
        public int userId;
        public int type;
        public int sex;
        public String city;
        public String area;
        public String nickName;
        public String avatarUrl;
        public int relation;
        public String constellation;
        public String intro;

        public String getAvatarUrl() {
            return avatarUrl == null ? "" : avatarUrl;
        }
    }

    public static class ScrollCommentListBean implements Serializable {

        private int userId;
        private String content;
        private String createDate;
        private String nickName;
        private int commentId;
        private String avatarUrl;

        /**
         * Maps a null avatarUrl to an empty string, although setAvatarUrl itself stores null
         * unchanged.
         */
        public String getAvatarUrl() {
            return avatarUrl == null? "" : avatarUrl;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getUserId() {
            return userId;
        }

        public int getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getNickName() {
            return nickName;
        }


    }
}
