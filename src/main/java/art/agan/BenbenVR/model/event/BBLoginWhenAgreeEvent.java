/*
 * Marker with no state; an instance differs from others only by type.
 */
package art.agan.BenbenVR.model.event;

public class BBLoginWhenAgreeEvent {
    public BBLoginWhenAgreeEvent() {

    }
}
