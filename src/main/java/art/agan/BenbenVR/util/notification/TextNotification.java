/*
 * Builds the base notification, then applies a big-text style made from the string given to
 * setText, so the full text shows when the notification is expanded.
 */
package art.agan.BenbenVR.util.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * @description 显示长文本通知
 */
public class TextNotification extends BaseNotification {
    public String text;
    /**
     * Null until setText is called; build passes it to setStyle as is.
     */
    public NotificationCompat.BigTextStyle bigTextStyle;

    public TextNotification(NotificationConfig config) {
        super(config);
    }

    @Override
    public Notification build(Context context) {
        super.build(context);
        builder.setStyle(bigTextStyle);
        return builder.build();
    }

    public TextNotification setText(String text){
        this.text = text;
        this.bigTextStyle = new NotificationCompat.BigTextStyle().bigText(text);
        return this;
    }
}
