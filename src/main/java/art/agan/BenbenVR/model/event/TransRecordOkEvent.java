/*
 * Carries the int videoId given to its only constructor.
 */
package art.agan.BenbenVR.model.event;

public class TransRecordOkEvent {

    public int videoId;
    public TransRecordOkEvent(int videoId) {

        this.videoId = videoId;
    }
}
