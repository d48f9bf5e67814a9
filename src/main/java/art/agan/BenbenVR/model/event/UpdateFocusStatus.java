/*
 * Carries a user id and a boolean isFocus; the constructor takes userId first, then isFocus.
 */
package art.agan.BenbenVR.model.event;

public class UpdateFocusStatus {
    public boolean isFocus;
    public int userId;

    public UpdateFocusStatus(int userId, boolean isFocus) {
        this.userId = userId;
        this.isFocus = isFocus;
    }
}
