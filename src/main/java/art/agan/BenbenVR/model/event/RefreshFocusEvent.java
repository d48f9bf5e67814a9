/*
 * Empty marker object; only its class is meaningful.
 */
package art.agan.BenbenVR.model.event;

public class RefreshFocusEvent {
    public RefreshFocusEvent() {


    }
}
