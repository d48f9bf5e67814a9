/*
 * Carries no data; its class alone identifies the signal.
 */
package art.agan.BenbenVR.model.event;

public class BBGoToAgreeEvent {
    public BBGoToAgreeEvent() {

    }
}
