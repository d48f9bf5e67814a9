/*
 * Holds one code string; the constructor's value replaces the empty initializer.
 */
package art.agan.BenbenVR.model.event;

public class WechatCodeGotEvent {
    public WechatCodeGotEvent(String code) {
        this.code = code;
    }

    public String code = "";
}
