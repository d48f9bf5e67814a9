/*
 * Holds no data; its type alone identifies the signal.
 */
package art.agan.BenbenVR.model.event;

public class RefreshMyBuyVideoEvent {
    public RefreshMyBuyVideoEvent() {
    }
}
