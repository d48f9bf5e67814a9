/*
 * Runs WheelView actions for the message codes the wheel tasks send, so redraw, smooth scroll and
 * selection happen on this handler's thread.
 */
package app.wheel;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class WheelHandler extends Handler {
    private final WheelView wheelView;
    /**
     * 1000 redraws, 2000 starts a FLING smooth scroll and 3000 reports the selected item; other
     * codes are ignored.
     */
    public static final int MESSAGE_INVALIDATE = 1000;
    public static final int MESSAGE_FLING = 2000;
    public static final int MESSAGE_SCROLL_END = 3000;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_INVALIDATE:
                this.wheelView.invalidate();
                break;
            case MESSAGE_FLING:
                this.wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case MESSAGE_SCROLL_END:
                this.wheelView.onItemSelected();
        }

    }
}
