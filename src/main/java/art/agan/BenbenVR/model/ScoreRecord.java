package art.agan.BenbenVR.model;

/**
 * A row of the points history: the change and the other user it concerns.
 */
public class ScoreRecord {

    private UserScoreLog userScoreLog;
    private SimpleUser simpleUser;

    public UserScoreLog getUserScoreLog() {
        return userScoreLog;
    }

    public SimpleUser getSimpleUser() {
        return simpleUser;
    }
}
