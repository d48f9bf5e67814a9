/*
 * Carries a single int from value that its only constructor sets.
 */
package art.agan.BenbenVR.model.event;

public class DeleteCurrentVideoItemEventR {
    public int from;

    public DeleteCurrentVideoItemEventR(int from) {
        this.from = from;
    }
}
