/*
 * Field-less signal class; every instance is interchangeable with any other.
 */
package art.agan.BenbenVR.model.event;

public class CloseChargePageEvent {
    public CloseChargePageEvent() {

    }
}
