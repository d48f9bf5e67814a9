/*
 * Marker with no fields; its class alone identifies it.
 */
package art.agan.BenbenVR.model.event;

public class RightVideoStopEvent {
    public RightVideoStopEvent() {

    }
}
