package art.agan.BenbenVR.util.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.n0_2;
import androidx.core.app.t_2;

/**
 * @description 通知基类，负责构建基础通知（builder）并封装常用设置，子类负责扩展不同样式
 */
public class BaseNotification {
    private static final String TAG = "a";

    /**
     * This is recreated on every build(). Subclasses read it after calling super.build.
     */
    protected t_2.g_2 builder;
    protected NotificationConfig config;

    /**
     * The config is kept by reference, so setter calls made on it later affect the next build.
     */
    public BaseNotification(@n0_2 NotificationConfig config){
        //config不能为空
        if(config == null){
            throw new IllegalArgumentException("defaultNotifyBuilder = null.");
        }
        this.config = config;
    }

    public Notification build(Context context) {
        //8.0以上需要特殊处理。也就是notificationChannel和Builder
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new t_2.g_2(context, config.channelId);
        }else{
            builder = new t_2.g_2(context);
        }
        //输出config
        Log.d(TAG, "method:build#defaultBuilder=" + config);
        //1、设置小图标
        builder.t0(config.smallIcon);
        //2、设置标题
        builder.P(config.title);
        //3、设置text
        if(!TextUtils.isEmpty(config.content)) {
            builder.O(config.content);
        }

        //4、设置PendingIntent
        if(config.contentIntent != null) {
            builder.N(config.contentIntent);
        }
        //5、设置3种效果（sound=1, vibrate=2, lights=4）
        int defaults = 0;
        // The flag values match Notification.DEFAULT_SOUND, DEFAULT_VIBRATE and DEFAULT_LIGHTS.
        // All three on gives 7.
        defaults = config.sound ? defaults | 1 : defaults;
        defaults = config.vibrate ? defaults | 2 : defaults;
        defaults = config.lights ? defaults | 4 : defaults;
        // With every effect off, the builder's defaults are left untouched.
        if(defaults != 0) {
            builder.T(defaults);
        }
        //6、设置subText
        if(!TextUtils.isEmpty(config.subText)) {
            builder.B0(config.subText);
        }

        //7、设置点击后自动取消
        builder.D(config.autoCancel);


        //8、设置when
        builder.H0(config.when);

        //9、设置组通知
        builder.k0(config.groupAlertBehavior);
        return builder.h();
    }
}
