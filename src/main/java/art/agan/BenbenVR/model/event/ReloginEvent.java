/*
 * Carries an int type and a message. msg stays empty unless the two-argument constructor replaces
 * it, possibly with null.
 */
package art.agan.BenbenVR.model.event;

public class ReloginEvent {
    public int type;
    public String msg = "";

    public ReloginEvent(int type) {
        this.type = type;
    }

    public ReloginEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
