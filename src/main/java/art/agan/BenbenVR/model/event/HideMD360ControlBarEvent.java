/*
 * Carries no data; receivers can tell it apart only by class.
 */
package art.agan.BenbenVR.model.event;

public class HideMD360ControlBarEvent {
    public HideMD360ControlBarEvent() {

    }
}
