/*
 * Holds a user id and a work id with accessors. The one-argument constructor leaves workId at 0,
 * and the no-argument constructor leaves both ids at 0 until the setters run.
 */
package art.agan.BenbenVR.model.event;

public class ModelArgument {
    private int userId;
    private int workId;

    public ModelArgument(int userId, int workId) {
        this.userId = userId;
        this.workId = workId;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkId() {
        return workId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public ModelArgument(int userId) {
        this.userId = userId;
    }

    public ModelArgument() {
    }
}
