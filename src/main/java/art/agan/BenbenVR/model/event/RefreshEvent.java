/*
 * Carries one int index supplied by its only constructor.
 */
package art.agan.BenbenVR.model.event;

public class RefreshEvent {
    public int index;

    public RefreshEvent(int index) {
        this.index = index;
    }
}
