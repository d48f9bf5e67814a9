/*
 * Marker object without fields; only its class is meaningful.
 */
package art.agan.BenbenVR.model.event;

public class BindWechatOkEvent {
    public BindWechatOkEvent() {

    }
}
