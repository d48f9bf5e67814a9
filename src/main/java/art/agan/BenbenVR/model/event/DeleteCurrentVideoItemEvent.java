/*
 * Carries a single int from value that its only constructor sets.
 */
package art.agan.BenbenVR.model.event;

public class DeleteCurrentVideoItemEvent {
    public int from;

    public DeleteCurrentVideoItemEvent(int from) {
        this.from = from;
    }
}
