/*
 * Wraps one boxed Boolean, so getMsg may return null, and unboxing that null into a boolean would
 * throw.
 */
package art.agan.BenbenVR.model.event;

public class UpdateRedPointEvent {

    private Boolean isMsg;

    public UpdateRedPointEvent(Boolean isMsg) {
        this.isMsg = isMsg;
    }

    public Boolean getMsg() {
        return isMsg;
    }

    public void setMsg(Boolean msg) {
        isMsg = msg;
    }
}
