/*
 * Keeps the push-notification on/off switch as a preference under TAG_CanPush.
 */
package app.storage;

import android.content.Context;

import com.android.base.tools.PrefsUtils;

/**
 * 推送开关缓存数据管理
 */

public class PushPrefs {

    /**
     * 清理是否可以推送
     */
    public static void clearCanPush(Context context) {
        PrefsUtils.putString(context, "TAG_CanPush", null);
    }

    /**
     * 是否可以推送
     */
    public static boolean isPushEnabled(Context context) {
        // Defaults to true, so push counts as enabled until something has been stored.
        return PrefsUtils.getBoolean(
                context,
                "TAG_CanPush",
                true);
    }

    /**
     * 设置是否可以推送
     */
    public static void setPushEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, "TAG_CanPush", enabled);
    }
}
