/*
 * Field-less marker type; receivers can distinguish it only by class.
 */
package art.agan.BenbenVR.model.event;

public class BBInitSDKWhenAgree {
    public BBInitSDKWhenAgree() {

    }
}
