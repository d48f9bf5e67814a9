/*
 * Empty marker type; it has no fields to read.
 */
package art.agan.BenbenVR.model.event;

public class DeleteCollItemEvent {
    public DeleteCollItemEvent() {

    }
}
