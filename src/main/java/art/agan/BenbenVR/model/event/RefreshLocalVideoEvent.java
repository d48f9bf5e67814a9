/*
 * Carries one int index supplied by its only constructor.
 */
package art.agan.BenbenVR.model.event;

public class RefreshLocalVideoEvent {
    public int index;

    public RefreshLocalVideoEvent(int index) {
        this.index = index;
    }
}
