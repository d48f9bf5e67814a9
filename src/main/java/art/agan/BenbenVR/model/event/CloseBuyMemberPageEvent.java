/*
 * Holds no data; its type alone identifies what happened.
 */
package art.agan.BenbenVR.model.event;

public class CloseBuyMemberPageEvent {
    public CloseBuyMemberPageEvent() {
    }
}
