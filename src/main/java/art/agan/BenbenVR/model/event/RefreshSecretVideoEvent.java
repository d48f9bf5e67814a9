/*
 * Empty marker type without fields or logic.
 */
package art.agan.BenbenVR.model.event;

public class RefreshSecretVideoEvent {
    public RefreshSecretVideoEvent() {

    }
}
