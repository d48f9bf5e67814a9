/*
 * Wraps a PushInfo payload together with a message id and display type.
 */
package art.agan.BenbenVR.model;

public class TreePushInfo {

    public String msg_id;
    public PushInfo extra;
    public String display_type;
}
