/*
 * Marker with no state; only its class identifies it.
 */
package art.agan.BenbenVR.model.event;

public class LeftVideoStopEvent {
    public LeftVideoStopEvent() {

    }
}
