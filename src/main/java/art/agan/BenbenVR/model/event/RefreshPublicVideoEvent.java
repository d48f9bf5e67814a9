/*
 * Field-less signal object; any instance equals any other.
 */
package art.agan.BenbenVR.model.event;

public class RefreshPublicVideoEvent {
    public RefreshPublicVideoEvent() {
    }
}
