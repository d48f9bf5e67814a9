/*
 * Search result entry that pairs a nested SimpleUserBean profile summary with a fan count held
 * outside that summary.
 */
package art.agan.BenbenVR.model;

public class SearchUserInfo {

    public SimpleUserBean simpleUser;
    public int fansCnt;

    public static class SimpleUserBean {

        public String avatarUrl;
        public String city;
        public String area;
        public String nickName;
        public int relation;
        public int sex;
        public int type;
        public int userId;
        public String backimgUrl;
        public String beautyId;
        public String busiType;
        public String constellation;
        public String intro;
        public int hasPrivateInfo;

        /**
         * Returns an empty string when avatarUrl is null; an empty or any other value passes
         * through unchanged.
         */
        public String getAvatarUrl() {
            return avatarUrl == null? "" : avatarUrl;
        }
    }
}
