package art.agan.BenbenVR.util.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.t_2;

/**
 * @description 显示长文本通知
 */
public class TextNotification extends BaseNotification {
    public String text;
    public t_2.e_2 bigTextStyle;

    public TextNotification(NotificationConfig config) {
        super(config);
    }

    @Override
    public Notification build(Context context) {
        super.build(context);
        // Call setText before build. Otherwise bigTextStyle is still null when it is passed here.
        builder.z0(bigTextStyle);
        return builder.h();
    }

    /**
     * Keeps text and the style built from it in step.
     */
    public TextNotification setText(String text){
        this.text = text;
        this.bigTextStyle = new t_2.e_2().A(text);
        return this;
    }
}
