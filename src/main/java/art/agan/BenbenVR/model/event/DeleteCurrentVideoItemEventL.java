/*
 * Carries a single int from value that its only constructor sets.
 */
package art.agan.BenbenVR.model.event;

public class DeleteCurrentVideoItemEventL {
    public int from;

    public DeleteCurrentVideoItemEventL(int from) {
        this.from = from;
    }
}
