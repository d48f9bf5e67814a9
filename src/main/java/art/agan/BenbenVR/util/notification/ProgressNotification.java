package art.agan.BenbenVR.util.notification;

import android.app.Notification;
import android.content.Context;

/**
 * @description 下载进度通知
 */
public class ProgressNotification extends BaseNotification {
    public int max;
    public int progress;
    public boolean indeterminate;

    public ProgressNotification(NotificationConfig config) {
        super(config);
    }

    @Override
    public Notification build(Context context) {
        super.build(context);
        // max and progress start at 0; without setMax no percentage is shown.
        builder.setProgress(max, progress, indeterminate);
        // This replaces the base content text. The int division truncates, so 1 of 3 shows 33%.
        if (max > 0) {
            builder.setContentText(progress * 100 / max +"%");
        }
        return builder.build();
    }

    public ProgressNotification setIndeterminate(boolean indeterminate){
        this.indeterminate = indeterminate;
        return this;
    }

    public ProgressNotification setMax(int max){
        this.max = max;
        return this;
    }

    public ProgressNotification setProgress(int progress){
        this.progress = progress;
        return this;
    }
}
