/*
 * Carries no payload; only its class distinguishes it.
 */
package art.agan.BenbenVR.model.event;

public class RefreshShangEvent {
    public RefreshShangEvent() {
    }
}
