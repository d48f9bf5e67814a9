package app.wheel;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * Timer tick that eases the wheel by a remaining offset. Each run moves 10% of it, at least 1 px,
 * until 1 px or less remains.
 */
public final class WheelSmoothScrollTask extends TimerTask {
    private final WheelView wheelView;
    private int initialVelocity;
    private int velocity;
    private int step;

    public WheelSmoothScrollTask(WheelView wheelView, int velocityY) {
        this.wheelView = wheelView;
        this.initialVelocity = velocityY;
        // Sentinel, replaced by the initial offset on the first run.
        this.velocity = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        if (this.velocity == Integer.MAX_VALUE) {
            this.velocity = this.initialVelocity;
        }

        // Truncated tenth; for example, 50 gives 5 and 7 gives 0. The zero becomes ±1, so the loop
        // always ends.
        this.step = (int) ((float) this.velocity * 0.1F);
        int processedStep;
        if (this.step == 0) {
            processedStep = this.velocity;
            if (processedStep < 0) {
                processedStep = -1;
            } else {
                processedStep = 1;
            }

            this.step = processedStep;
        }

        if (Math.abs(this.velocity) <= 1) {
            this.wheelView.cancelFuture();
            this.wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            WheelView view = this.wheelView;
            view.setTotalScrollY(view.getTotalScrollY() + (float) this.step);
            float topLimit;
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                topLimit = (float) (-this.wheelView.getInitPosition()) * itemHeight;
                float bottomLimit = (float) (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
                // The step would reach a limit, so undo it and end the scroll where the wheel was.
                if (this.wheelView.getTotalScrollY() <= topLimit || this.wheelView.getTotalScrollY() >= bottomLimit) {
                    WheelView boundedView = this.wheelView;
                    boundedView.setTotalScrollY(boundedView.getTotalScrollY() - (float) this.step);
                    this.wheelView.cancelFuture();
                    this.wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }

            this.wheelView.getHandler().sendEmptyMessage(1000);
            processedStep = this.velocity;
            // The remaining offset shrinks by the step just taken.
            this.velocity = processedStep - this.step;
        }

    }
}
