/*
 * Holds the settings that BaseNotification and its subclasses read when building. Both
 * constructors fill the same defaults: small icon, importance, summary group alert behaviour, the
 * current time as when, and auto-cancel on. They differ only in whether the title is passed in or
 * fixed. Lights, vibrate and sound start false, and channelId, subText and contentIntent start
 * null. Every setter assigns one field and returns this so calls chain, e.g. new
 * NotificationConfig("t", "c").setChannelId(id).setSound(true).
 */
package art.agan.BenbenVR.util.notification;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import art.agan.BenbenVR.R;

/**
 * @description 通知通用基础配置
 */
public class NotificationConfig {
    public int smallIcon;
    public CharSequence title;
    public boolean lights;
    public boolean vibrate;
    public boolean sound;
    public int importance;
    /**
     * Read by BaseNotification only on API 26 and above; it stays null unless setChannelId is
     * called.
     */
    public String channelId;
    public int groupAlertBehavior;
    public CharSequence subText;
    /**
     * Captured once at construction, so a config reused later keeps that original time unless
     * setWhen is called.
     */
    public long when;
    public PendingIntent contentIntent;
    public boolean autoCancel;
    public CharSequence content;

    /**
     * Uses a fixed default title; an empty content makes build skip the content text.
     */
    public NotificationConfig(CharSequence content) {
        this.smallIcon = R.drawable.push_small;
        this.title = "示例工作室";
        this.content = content;

        this.importance = 16;

        //默认组通知提醒方式
        this.groupAlertBehavior = NotificationCompat.GROUP_ALERT_SUMMARY;
        //默认使用通知发出时的系统时间
        this.when = System.currentTimeMillis();
        //默认点击后自动取消
        this.autoCancel = true;
    }

    /**
     * Same defaults as the one-argument constructor, but with a caller-supplied title.
     */
    public NotificationConfig(CharSequence title, CharSequence content) {
        this.smallIcon = R.drawable.push_small;
        this.title = title;
        this.content = content;

        this.importance = 16;

        //默认组通知提醒方式
        this.groupAlertBehavior = NotificationCompat.GROUP_ALERT_SUMMARY;
        //默认使用通知发出时的系统时间
        this.when = System.currentTimeMillis();
        //默认点击后自动取消
        this.autoCancel = true;
    }


    /**
     * 设置是否自动取消
     */
    public NotificationConfig setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    /**
     * 设置通知渠道ID
     */
    public NotificationConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * 设置点击通知后要跳转的Intent
     */
    public NotificationConfig setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /**
     * 设置通知重要性
     */
    public NotificationConfig setImportance(int importance) {
        this.importance = importance;
        return this;
    }

    /**
     * 是否开启灯光提醒
     */
    public NotificationConfig setLights(boolean lights) {
        this.lights = lights;
        return this;
    }

    /**
     * 设置分组通知的提醒方式
     */
    public NotificationConfig setGroupAlertBehavior(int groupAlertBehavior) {
        this.groupAlertBehavior = groupAlertBehavior;
        return this;
    }

    /**
     * 是否开启提示音，默认关闭
     */
    public NotificationConfig setSound(boolean sound) {
        this.sound = sound;
        return this;
    }

    /**
     * 给通知设置二级标题
     */
    public NotificationConfig setSubText(CharSequence subText) {
        this.subText = subText;
        return this;
    }

    /**
     * 是否开启震动提醒
     */
    public NotificationConfig setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * 设置此通知的事件时间，单位为毫秒数
     */
    public NotificationConfig setWhen(long when) {
        this.when = when;
        return this;
    }
}
