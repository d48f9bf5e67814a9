/*
 * Carries an int jumpPosition supplied by its only constructor.
 */
package art.agan.BenbenVR.model.event;

public class JumpPushPage {

    public int jumpPosition;

    public JumpPushPage(int jumpPosition) {
        this.jumpPosition = jumpPosition;
    }
}
