/*
 * Carries no payload; the type itself is the whole message.
 */
package art.agan.BenbenVR.model.event;

public class BBShowMainFragmentAfterAgree {
    public BBShowMainFragmentAfterAgree() {

    }
}
