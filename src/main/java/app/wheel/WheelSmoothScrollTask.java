/*
 * Eases the wheel through a fixed offset: each run moves totalScrollY by a tenth of what remains,
 * at least one unit, until at most one unit is left or a non-looping edge is hit, then posts
 * SCROLL_END.
 */
package app.wheel;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class WheelSmoothScrollTask extends TimerTask {
    private final WheelView wheelView;
    private int initialOffset;
    /**
     * Integer.MAX_VALUE means not started; the first run loads the initial offset.
     */
    private int remainingOffset;
    private int step;

    public WheelSmoothScrollTask(WheelView wheelView, int offset) {
        this.wheelView = wheelView;
        this.initialOffset = offset;
        this.remainingOffset = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (this.remainingOffset == Integer.MAX_VALUE) {
            this.remainingOffset = this.initialOffset;
        }

        this.step = (int) (this.remainingOffset * 0.1F);
        int processedStep;
        // Truncation reaches zero once fewer than 10 units remain, so the step becomes plus or
        // minus 1; e.g. 25 steps 2 while 9 steps 1.
        if (this.step == 0) {
            processedStep = this.remainingOffset;
            if (processedStep < 0) {
                processedStep = -1;
            } else {
                processedStep = 1;
            }

            this.step = processedStep;
        }

        // Checked before moving, so a remaining 1 or -1 is left unscrolled.
        if (Math.abs(this.remainingOffset) <= 1) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(WheelHandler.MESSAGE_SCROLL_END);
        } else {
            this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() + this.step);
            float topLimit;
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                topLimit = -this.wheelView.getInitPosition() * itemHeight;
                float bottomLimit = (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
                if (this.wheelView.getTotalScrollY() <= topLimit || this.wheelView.getTotalScrollY() >= bottomLimit) {
                    // The step that crossed the edge is undone, putting totalScrollY back where
                    // this run started before stopping.
                    this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - this.step);
                    this.wheelView.cancelFuture();
                    this.wheelView.getHandler().sendEmptyMessage(WheelHandler.MESSAGE_SCROLL_END);
                    return;
                }
            }

            this.wheelView.getHandler().sendEmptyMessage(WheelHandler.MESSAGE_INVALIDATE);
            processedStep = this.remainingOffset;
            this.remainingOffset = processedStep - this.step;
        }

    }
}
