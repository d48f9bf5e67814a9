/*
 * Carries no data; only its type carries meaning.
 */
package art.agan.BenbenVR.model.event;

public class ShareStartEvent {
    public ShareStartEvent() {
    }
}
