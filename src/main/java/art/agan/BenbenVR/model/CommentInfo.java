/*
 * Data record for a comment, its author and a list of sub-comments of the same type.
 */
package art.agan.BenbenVR.model;

import java.util.List;

public class CommentInfo {

    public int likeCnt;
    public int commentId;
    public int isWorkAuthor;
    public String createDate;
    public String content;
    public Object replyInfo;
    public int subCnt;
    public int mainCommentId;
    public SimpleUserBean simpleUser;
    public int isLike;
    /**
     * Nests CommentInfo inside itself, so a comment can carry some replies one level down; it
     * stays null until filled.
     */
    public List<CommentInfo> hotSubComment;

    public static class SimpleUserBean {

        public int userId;
        public String avatarUrl;
        public String nickName;
        public int sex;
        public String city;
        public String area;
        public String backimgUrl;
        public String intro;
        public int hasPrivateInfo;
        public String busiType;
        public int relation;
        public Object constellation;

        /**
         * Returns an empty string instead of null, so callers can pass the result on without a
         * null check.
         */
        public String getAvatarUrl() {
            return avatarUrl == null ? "" : avatarUrl;
        }
    }
}
