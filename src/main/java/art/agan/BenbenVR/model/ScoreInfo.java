package art.agan.BenbenVR.model;

/**
 * The user's points, and hasPay 1 once the user has paid for any pay item.
 */
public class ScoreInfo {

    public int score;
    public int hasPay;

    public int getHasPay() {
        return hasPay;
    }
}
