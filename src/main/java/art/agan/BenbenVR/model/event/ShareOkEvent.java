/*
 * Empty signal object; it holds no data at all.
 */
package art.agan.BenbenVR.model.event;

public class ShareOkEvent {

    public ShareOkEvent() {

    }
}
