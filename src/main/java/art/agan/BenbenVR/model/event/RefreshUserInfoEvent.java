/*
 * Marker object with no state; its type is everything.
 */
package art.agan.BenbenVR.model.event;

public class RefreshUserInfoEvent {
    public RefreshUserInfoEvent() {

    }
}
