/*
 * Holds no data; its class alone is the message.
 */
package art.agan.BenbenVR.model.event;

public class ToLoginEvent {
    public ToLoginEvent() {

    }
}
