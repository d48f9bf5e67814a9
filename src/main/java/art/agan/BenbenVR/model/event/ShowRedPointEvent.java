/*
 * Field-less marker type; every instance is interchangeable with any other.
 */
package art.agan.BenbenVR.model.event;

public class ShowRedPointEvent {
    public ShowRedPointEvent() {


    }
}
