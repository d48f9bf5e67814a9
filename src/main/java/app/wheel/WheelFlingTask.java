/*
 * Drives a wheel fling one tick per run: velocity is clamped, turned into a scroll step on
 * totalScrollY, and decayed by 20 each tick until slow enough to stop. Each tick then posts a
 * message code, leaving the redraw or the closing FLING smooth scroll to the handler. State
 * persists between runs, so one instance serves one fling.
 */
package app.wheel;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class WheelFlingTask extends TimerTask {
    private final WheelView wheelView;
    private final float initialVelocity;
    /**
     * Integer.MAX_VALUE marks that run has not started; the first run replaces it with the clamped
     * initial velocity.
     */
    private float velocity;

    public WheelFlingTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        this.initialVelocity = velocityY;
        this.velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (this.velocity == Integer.MAX_VALUE) {
            // clamp the initial fling velocity to +/-2000
            if (Math.abs(this.initialVelocity) > 2000.0F) {
                if (this.initialVelocity > 0.0F) {
                    this.velocity = 2000.0F;
                } else {
                    this.velocity = -2000.0F;
                }
            } else {
                this.velocity = this.initialVelocity;
            }
        }

        int step;
        // Slow enough to stop: call cancelFuture() and post 2000, which the handler turns into a FLING smooth
        // scroll.
        if (Math.abs(this.velocity) >= 0.0F && Math.abs(this.velocity) <= 20.0F) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(WheelHandler.MESSAGE_FLING);
        } else {
            // Truncated to int, so a velocity of 2000 moves 20 units and 150 moves 1; totalScrollY
            // moves opposite to the velocity's sign.
            step = (int) (this.velocity / 100);
            this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - step);
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                // Limits for a non-looping wheel; e.g. itemHeight 50, initPosition 2 and 5 items
                // give -100 and 100.
                float topLimit = -this.wheelView.getInitPosition() * itemHeight;
                float bottomLimit = (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
                double scrollY = this.wheelView.getTotalScrollY();
                double margin = itemHeight * 0.25;
                // Within a quarter item of an edge the limit becomes the position before this
                // step, so moving toward that edge makes the check below snap back to it.
                if (scrollY - margin < topLimit) {
                    topLimit = this.wheelView.getTotalScrollY() + step;
                } else if (this.wheelView.getTotalScrollY() + margin > bottomLimit) {
                    bottomLimit = this.wheelView.getTotalScrollY() + step;
                }

                if (this.wheelView.getTotalScrollY() <= topLimit) {
                    // A bounce velocity of 40 decays to 20 below in the same tick, so the next
                    // tick stops and posts FLING.
                    this.velocity = 40.0F;
                    this.wheelView.setTotalScrollY((int) topLimit);
                } else if (this.wheelView.getTotalScrollY() >= bottomLimit) {
                    this.wheelView.setTotalScrollY((int) bottomLimit);
                    this.velocity = -40.0F;
                }
            }

            float current = this.velocity;
            if (current < 0.0F) {
                // Decays toward zero by 20 per tick: from 2000 it takes 99 ticks to reach 20, and
                // the 100th tick stops.
                this.velocity = current + 20.0F;
            } else {
                this.velocity = current - 20.0F;
            }

            this.wheelView.getHandler().sendEmptyMessage(WheelHandler.MESSAGE_INVALIDATE);
        }

    }
}
