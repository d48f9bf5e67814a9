/*
 * Carries one boolean show flag, set by its only constructor.
 */
package art.agan.BenbenVR.model.event;

public class DoAnimEvent {
    public boolean show;

    public DoAnimEvent(boolean show) {
        this.show = show;
    }
}
