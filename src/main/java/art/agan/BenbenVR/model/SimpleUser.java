package art.agan.BenbenVR.model;

/**
 * The other user of a points change.
 */
public class SimpleUser {

    private int userId;
    private String avatarUrl;
    private String nickName;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }
}
