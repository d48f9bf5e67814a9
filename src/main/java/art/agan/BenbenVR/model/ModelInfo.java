/*
 * Profile summary: like, fan and follow counts plus a nested user record.
 */
package art.agan.BenbenVR.model;

public class ModelInfo {

    public int likeCnt;
    public int fansCnt;
    public int followCnt;
    public SimpleUserBean simpleUser;

    public static class SimpleUserBean {

        public int userId;
        public String avatarUrl;
        public String nickName;
        public int sex;
        /**
         * constellation is a String here, unlike the Object field of the same name in
         * CommentInfo's user record.
         */
        public String constellation;
        public String city;
        public String area;
        public int age;
        public String beautyId;
        public int vipLevel;
        public int type;
        public int workId;
        public String backimgUrl;
        public String intro;
        public int hasPrivateInfo;
        public String busiType;
        public int relation;
        /**
         * A null avatar URL becomes an empty string; the other strings are returned by direct
         * field access and may be null.
         */
        public String getAvatarUrl() {
            return avatarUrl == null ? "" : avatarUrl;
        }
    }
}
