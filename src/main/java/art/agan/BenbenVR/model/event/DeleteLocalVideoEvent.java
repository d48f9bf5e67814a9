/*
 * Marker object with no fields; only its type matters.
 */
package art.agan.BenbenVR.model.event;

public class DeleteLocalVideoEvent {
    public DeleteLocalVideoEvent() {

    }
}
