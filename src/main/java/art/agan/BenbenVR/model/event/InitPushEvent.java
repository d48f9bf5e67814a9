/*
 * Empty signal class with no fields or logic.
 */
package art.agan.BenbenVR.model.event;

public class InitPushEvent {
    public InitPushEvent() {


    }
}
