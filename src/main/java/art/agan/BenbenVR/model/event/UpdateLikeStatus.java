/*
 * Pairs a work id with a boolean isLike, both set by the constructor.
 */
package art.agan.BenbenVR.model.event;

public class UpdateLikeStatus {
    public int workId;
    public boolean isLike;

    public UpdateLikeStatus(int workId, boolean isLike) {
        this.workId = workId;
        this.isLike = isLike;
    }
}
