/*
 * Feed entry model holding a creation date, an int type, the acting user, and two lists, one of
 * users and one of works. Each nested class is a bean with private fields and getters and setters.
 * Only the avatar getters change what they return, mapping null to an empty string. Nothing here
 * ties type to which list is filled, so callers read type themselves.
 */
package art.agan.BenbenVR.model;

import java.util.List;

public class NewsEntity {

    /**
     * Acting user for this entry; null until set.
     */
    private SimpleUserBean simpleUser;
    private String createDate;
    /**
     * Entry type as a plain int, separate from SimpleUserBean's own type field; this class gives
     * its values no meaning.
     */
    private int type;
    /**
     * Both lists start null, and their getters return the stored reference, so callers must check
     * for null, and any edit to a returned list changes this entity.
     */
    private List<UserListBean> userList;
    private List<WorkListBean> workList;

    public String getCreateDate() {
        return createDate;
    }

    public SimpleUserBean getSimpleUser() {
        return simpleUser;
    }

    public int getType() {
        return type;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public List<WorkListBean> getWorkList() {
        return workList;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setSimpleUser(SimpleUserBean simpleUser) {
        this.simpleUser = simpleUser;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    public void setWorkList(List<WorkListBean> workList) {
        this.workList = workList;
    }

    /**
     * User record nested in a feed entry; its type and beautyId fields are declared at the bottom
     * of the class but are ordinary instance fields like the rest.
     */
    public static class SimpleUserBean {

        private int userId;
        private String avatarUrl;
        private String nickName;
        private int sex;
        private String city;
        private String area;
        private String backimgUrl;
        private String intro;
        private int hasPrivateInfo;
        private String busiType;
        private int relation;
        /**
         * constellation is a String here.
         */
        private String constellation;
        private int age;

        /**
         * age is 0 when the data never set it.
         */
        public int getAge() {
            return age;
        }

        public String getArea() {
            return area;
        }

        /**
         * Only this getter guards null; the other String getters return null for unset fields.
         */
        public String getAvatarUrl() {
            return avatarUrl == null ? "" : avatarUrl;
        }

        public String getBackimgUrl() {
            return backimgUrl;
        }

        /**
         * Reads beautyId, which is declared below the setters; Java allows a field to be used
         * before its declaration in the class body.
         */
        public String getBeautyId() {
            return beautyId;
        }

        public String getBusiType() {
            return busiType;
        }

        public String getCity() {
            return city;
        }

        public String getConstellation() {
            return constellation;
        }

        public int getHasPrivateInfo() {
            return hasPrivateInfo;
        }

        public String getIntro() {
            return intro;
        }

        public String getNickName() {
            return nickName;
        }

        public int getRelation() {
            return relation;
        }

        public int getSex() {
            return sex;
        }

        /**
         * Returns the user's own type, not the entry type of the outer class.
         */
        public int getType() {
            return type;
        }

        public int getUserId() {
            return userId;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setBackimgUrl(String backimgUrl) {
            this.backimgUrl = backimgUrl;
        }

        public void setBeautyId(String beautyId) {
            this.beautyId = beautyId;
        }

        public void setBusiType(String busiType) {
            this.busiType = busiType;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public void setHasPrivateInfo(int hasPrivateInfo) {
            this.hasPrivateInfo = hasPrivateInfo;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Declared after the accessors that use them: getType, setType, getBeautyId and
         * setBeautyId.
         */
        private int type;
        private String beautyId;
    }

    /**
     * Summary of one user in a feed entry's user list: id, name, avatar, fan count and relation.
     */
    public static class UserListBean {

        private int userId;
        private String avatarUrl;
        private String nickName;
        private int fansCnt;
        private int relation;

        /**
         * A null avatar becomes an empty string.
         */
        public String getAvatarUrl() {
            return avatarUrl == null ? "" : avatarUrl;
        }

        /**
         * fansCnt is 0 when unset, so 0 cannot tell an empty count from a missing one.
         */
        public int getFansCnt() {
            return fansCnt;
        }

        public String getNickName() {
            return nickName;
        }

        public int getRelation() {
            return relation;
        }

        public int getUserId() {
            return userId;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setFansCnt(int fansCnt) {
            this.fansCnt = fansCnt;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    /**
     * One work in a feed entry: ids, title, media URLs and format, price and score as floats,
     * location, counts and a timestamp.
     */
    public static class WorkListBean {

        private String videoNo;
        private int userId;
        private int workId;
        private String title;
        /**
         * price and score are floats, so values are binary approximations; 0.1f, for example, is
         * held as about 0.100000001.
         */
        private float price;
        private int type;
        private String intro;
        private float score;
        private String address;
        private String coverImg;
        /**
         * duration is an int; no unit is fixed here.
         */
        private int duration;
        private int vrType;
        private String videoUrl;
        /**
         * lat and lot are floats with about seven significant digits, so a coordinate such as
         * 116.3974 keeps only about four decimal places.
         */
        private float lat;
        private float lot;
        private String createDate;
        private String videoFormat;
        private String city;
        private String area;
        /**
         * hasLike is an int flag rather than a boolean.
         */
        private int hasLike;
        /**
         * The four counts are ints and read as 0 when unset.
         */
        private int commentCnt;
        private int transCnt;
        private int likeCnt;
        private int playCnt;

        /**
         * Every getter in this class returns its field as is; none guards against null, unlike the
         * avatar getters in the other nested classes.
         */
        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public int getCommentCnt() {
            return commentCnt;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getDuration() {
            return duration;
        }

        public int getHasLike() {
            return hasLike;
        }

        public String getIntro() {
            return intro;
        }

        /**
         * Returns a float, so a caller that widens it to double still carries the float rounding.
         */
        public float getLat() {
            return lat;
        }

        public int getLikeCnt() {
            return likeCnt;
        }

        public float getLot() {
            return lot;
        }

        public int getPlayCnt() {
            return playCnt;
        }

        /**
         * Same float rounding as the field; summing many prices in float adds up the error.
         */
        public float getPrice() {
            return price;
        }

        public float getScore() {
            return score;
        }

        public String getTitle() {
            return title;
        }

        public int getTransCnt() {
            return transCnt;
        }

        public int getType() {
            return type;
        }

        public int getUserId() {
            return userId;
        }

        public String getVideoFormat() {
            return videoFormat;
        }

        /**
         * videoNo is a String, unlike the int workId and userId.
         */
        public String getVideoNo() {
            return videoNo;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        /**
         * vrType is an int whose values this class does not define.
         */
        public int getVrType() {
            return vrType;
        }

        public int getWorkId() {
            return workId;
        }

        /**
         * The setters store values without checks, so negative counts or an empty title are
         * accepted.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCommentCnt(int commentCnt) {
            this.commentCnt = commentCnt;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setHasLike(int hasLike) {
            this.hasLike = hasLike;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setLat(float lat) {
            this.lat = lat;
        }

        public void setLikeCnt(int likeCnt) {
            this.likeCnt = likeCnt;
        }

        public void setLot(float lot) {
            this.lot = lot;
        }

        public void setPlayCnt(int playCnt) {
            this.playCnt = playCnt;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTransCnt(int transCnt) {
            this.transCnt = transCnt;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setVideoFormat(String videoFormat) {
            this.videoFormat = videoFormat;
        }

        public void setVideoNo(String videoNo) {
            this.videoNo = videoNo;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setVrType(int vrType) {
            this.vrType = vrType;
        }

        public void setWorkId(int workId) {
            this.workId = workId;
        }
    }
}
