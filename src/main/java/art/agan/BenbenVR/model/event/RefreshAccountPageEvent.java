/*
 * Carries no payload; its type is the whole message.
 */
package art.agan.BenbenVR.model.event;

public class RefreshAccountPageEvent {
    public RefreshAccountPageEvent() {

    }
}
