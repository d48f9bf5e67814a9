/*
 * Carries an int jumpPosition supplied by its only constructor.
 */
package art.agan.BenbenVR.model.event;

public class JumpMainPage {

    public int jumpPosition;

    public JumpMainPage(int jumpPosition) {
        this.jumpPosition = jumpPosition;
    }
}
