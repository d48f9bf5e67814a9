/*
 * Carries one int index supplied by its only constructor.
 */
package art.agan.BenbenVR.model.event;

public class RefreshVrEvent {
    public int index;

    public RefreshVrEvent(int index) {
        this.index = index;
    }
}
