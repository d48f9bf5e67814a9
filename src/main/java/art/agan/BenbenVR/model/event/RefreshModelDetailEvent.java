/*
 * Marker class with no fields; only its type carries meaning.
 */
package art.agan.BenbenVR.model.event;

public class RefreshModelDetailEvent {
    public RefreshModelDetailEvent() {

    }
}
