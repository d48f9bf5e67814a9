/*
 * Turns a NotificationConfig into an Android Notification. build creates a fresh
 * NotificationCompat.Builder and copies the config's icon, title, optional text, tap intent,
 * sound/vibrate/lights defaults, sub text, auto-cancel, time and group alert behaviour onto it.
 * The builder stays in a protected field, so subclasses can call super.build, add a style or
 * progress to that same builder, and build again.
 */
package art.agan.BenbenVR.util.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

/**
 * @description 通知基类，负责构建基础通知（builder）并封装常用设置，子类负责扩展不同样式
 */
public class BaseNotification {
    private static final String TAG = "a";

    /**
     * Recreated on every build call and null before the first one, so subclasses may only touch it
     * after super.build has run.
     */
    protected NotificationCompat.Builder builder;
    protected NotificationConfig config;

    public BaseNotification(@NonNull NotificationConfig config){
        //config不能为空
        if(config == null){
            throw new IllegalArgumentException("defaultNotifyBuilder = null.");
        }
        // The config is kept by reference, so setter calls made after construction still affect
        // the next build.
        this.config = config;
    }

    public Notification build(Context context) {
        //8.0以上需要特殊处理。也就是notificationChannel和Builder
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, config.channelId);
        }else{
            builder = new NotificationCompat.Builder(context);
        }
        //输出config
        Log.d(TAG, "method:build#defaultBuilder=" + config);
        //1、设置小图标
        builder.setSmallIcon(config.smallIcon);
        //2、设置标题
        builder.setContentTitle(config.title);
        //3、设置text
        if(!TextUtils.isEmpty(config.content)) {
            builder.setContentText(config.content);
        }

        //4、设置PendingIntent
        if(config.contentIntent != null) {
            builder.setContentIntent(config.contentIntent);
        }
        //5、设置3种效果（sound=1, vibrate=2, lights=4）
        int defaults = 0;
        defaults = config.sound ? defaults | Notification.DEFAULT_SOUND : defaults;
        defaults = config.vibrate ? defaults | Notification.DEFAULT_VIBRATE : defaults;
        defaults = config.lights ? defaults | Notification.DEFAULT_LIGHTS : defaults;
        // When all three flags are off, setDefaults is skipped and the builder keeps its own
        // default; sound plus lights gives 1 | 4 = 5.
        if(defaults != 0) {
            builder.setDefaults(defaults);
        }
        //6、设置subText
        if(!TextUtils.isEmpty(config.subText)) {
            builder.setSubText(config.subText);
        }

        //7、设置点击后自动取消
        builder.setAutoCancel(config.autoCancel);


        //8、设置when
        builder.setWhen(config.when);

        //9、设置组通知
        builder.setGroupAlertBehavior(config.groupAlertBehavior);
        // Subclasses ignore this result and build again from the same builder after adding their
        // own settings.
        return builder.build();
    }
}
