package art.agan.BenbenVR.model;

/**
 * One teen-mode lock of the user, from /lock/getLockInfo: type 1 is the time lock, 2 the minor lock;
 * status 1 means it is on; duration is the time lock's trigger time in minutes.
 */
public class LockInfo {
    public int type;
    public int status;
    public int duration;
}
