package art.agan.BenbenVR.model;

/**
 * One change of points: type 1 recharge bonus, 2 work unlocked, 3 invited a user, 4 registered with
 * an invitation code; score is signed.
 */
public class UserScoreLog {

    private int type;
    private int score;
    private String createDate;

    public int getType() {
        return type;
    }

    public int getScore() {
        return score;
    }

    public String getCreateDate() {
        return createDate;
    }
}
