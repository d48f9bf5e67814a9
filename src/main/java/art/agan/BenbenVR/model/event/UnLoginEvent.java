/*
 * Empty marker class; only its type carries meaning.
 */
package art.agan.BenbenVR.model.event;

public class UnLoginEvent {
    public UnLoginEvent() {

    }

}
