/*
 * Empty signal object; it carries no fields or values at all.
 */
package art.agan.BenbenVR.model.event;

public class BBShowAgreeTwoEvent {
    public BBShowAgreeTwoEvent() {

    }
}
