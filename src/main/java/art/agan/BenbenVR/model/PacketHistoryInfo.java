/*
 * Record for one wallet history row: amounts, type, channel, the other user and, when present, a
 * work id and a video number.
 */
package art.agan.BenbenVR.model;

public class PacketHistoryInfo {

    public int totalAmount;
    public String createDate;
    public int amount;
    public int type;
    public int channel;
    public String avatarUrl;
    public String nickName;
    public int userId;

    public int workId;
    public String videoNo;
    /**
     * A null avatar becomes an empty string.
     */
    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }
}
