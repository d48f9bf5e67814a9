/*
 * Holds five public int flag fields and has no behaviour of its own.
 */
package art.agan.BenbenVR.model;

public class RedPointInfo {
    public int sysFlag;
    public int likeFlag;
    public int commentFlag;
    public int fansFlag;
    public int rewardFlag;
}
