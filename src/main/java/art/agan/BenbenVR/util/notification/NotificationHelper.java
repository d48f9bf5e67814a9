/*
 * A single shared instance posts notifications and keeps only the application context, so no
 * activity is held. Each key gets a stable int id, so posting again under the same key replaces
 * the earlier notification. On Android O and later, the config's channel is created with high
 * importance before the notification is built and posted.
 */
package art.agan.BenbenVR.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 发送通知: 同一 key 用同一个通知 id, 8.0 以上先创建 config 的渠道
 */
public class NotificationHelper {
    private static NotificationHelper instance;

    private final Context context;
    private final NotificationManager manager;
    private final Map<String, Integer> notifyIds = new HashMap<>();

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        // The context of the first caller is the only one used; later callers get the same
        // instance.
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public synchronized int getNotifyId(String key) {
        Integer id = notifyIds.get(key);
        if (id == null) {
            // Ids start at 1 in order of first use: the first key gets 1 and the second gets 2.
            // Entries are never removed, so size plus one is always a new id.
            id = notifyIds.size() + 1;
            notifyIds.put(key, id);
        }
        return id;
    }

    public void sendNotification(String key, NotificationConfig config) {
        // This runs on every send; creating a channel whose id already exists does not add a
        // second channel. The id also serves as the channel's visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config.channelId != null) {
            manager.createNotificationChannel(new NotificationChannel(config.channelId, config.channelId,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = new BaseNotification(config).build(context);
        manager.notify(getNotifyId(key), notification);
    }
}
