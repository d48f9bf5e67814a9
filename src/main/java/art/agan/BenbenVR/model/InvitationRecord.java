package art.agan.BenbenVR.model;

/**
 * A user who registered with the current user's invitation code.
 */
public class InvitationRecord {

    public InviteRecord inviteRecord;
    public ToUser toUser;

    public static class InviteRecord {
        public String createDate;
        public String inviteCode;
    }

    public static class ToUser {
        public int userId;
        public String nickName;
    }
}
