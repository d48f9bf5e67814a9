/*
 * Carries the int workId given to its only constructor.
 */
package art.agan.BenbenVR.model.event;

public class PlayVideoEvent {
    public int workId;

    public PlayVideoEvent(int workId) {
        this.workId = workId;
    }
}
