package app.wheel;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * Handles the codes posted by the timer tasks and runs the view work on this handler's thread.
 */
public final class WheelHandler extends Handler {
    private final WheelView wheelView;
    public static final int MESSAGE_INVALIDATE = 1000;
    public static final int MESSAGE_FLING = 2000;
    public static final int MESSAGE_SCROLL_END = 3000;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Codes must match what the tasks send: 1000 redraws, 2000 starts the fling settle,
            // 3000 ends the scroll. Other codes are ignored.
            case 1000:
                this.wheelView.invalidate();
                break;
            case 2000:
                this.wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case 3000:
                this.wheelView.onItemSelected();
        }

    }
}
