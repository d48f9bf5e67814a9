/*
 * Turns server key/value config entries into a GlobalConfig, persists it as one object under
 * TAG_Config, and reads it back into a static cache. saveConfig writes only to preferences and
 * leaves cachedConfig untouched, so loadConfig must run after a save for the cache to reflect it.
 * Keys outside the recognized set are ignored, and a key repeated in the list ends up with its
 * last value.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import art.agan.BenbenVR.model.ConfigInfo;
import art.agan.BenbenVR.model.GlobalConfig;

import com.android.base.tools.PrefsUtils;

import java.util.List;

/**
 * 缓存管理
 */
public class ConfigStore {
    /**
     * Null until loadConfig first runs; from then on it holds a non-null config.
     */
    public static GlobalConfig cachedConfig;

    /*加载配置*/
    public static GlobalConfig loadConfig(Context context) {
        Object obj = PrefsUtils.getObject(context, "TAG_Config");
        // A stored object of another type makes the cast throw ClassCastException.
        if (obj != null) {
            cachedConfig = (GlobalConfig) obj;
        } else {
            // With nothing stored, a fresh GlobalConfig with its default fields is cached and
            // returned, but not saved.
            cachedConfig = new GlobalConfig();
        }
        return cachedConfig;
    }

    /*保存配置*/
    public static void saveConfig(Context context, List<ConfigInfo> configInfos) {
        // Built from scratch on each save, so a key missing from the list resets that field to its
        // default rather than keeping the previously saved value.
        GlobalConfig globalConfig = new GlobalConfig();
        for (ConfigInfo configInfo : configInfos) {
            // TextUtils.equals tolerates a null configKey, which matches no branch and is skipped.
            if (TextUtils.equals("background_video", configInfo.configKey)) {
                globalConfig.loginBgVideoUrl = configInfo.configValue;
            } else if (TextUtils.equals("background_img", configInfo.configKey)) {
                globalConfig.userBgUrl = configInfo.configValue;
            } else if (TextUtils.equals("default_avatar", configInfo.configKey)) {
                globalConfig.defaultAvatarUrl = configInfo.configValue;
            } else if (TextUtils.equals("privacy_policy", configInfo.configKey)) {
                globalConfig.secretDocUrl = configInfo.configValue;
            } else if (TextUtils.equals("user_agreement", configInfo.configKey)) {
                globalConfig.userDocUrl = configInfo.configValue;
            } else if (TextUtils.equals("account_question", configInfo.configKey)) {
                globalConfig.accountHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("account_question", configInfo.configKey)) {
                globalConfig.accountHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("deposit_question", configInfo.configKey)) {
                globalConfig.chargeHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("withdraw_question", configInfo.configKey)) {
                globalConfig.getMoneyHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("douyin_lock", configInfo.configKey)) {
                globalConfig.douyinLock = configInfo.configValue;
            } else if (TextUtils.equals("benben_member", configInfo.configKey)) {
                globalConfig.benbenMember = configInfo.configValue;
            } else if (TextUtils.equals("benben_score_rules", configInfo.configKey)) {
                globalConfig.scoreHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("updateUrl", configInfo.configKey)) {
                globalConfig.updateUrl = configInfo.configValue;
            } else if (TextUtils.equals("upgradeInfo", configInfo.configKey)) {
                globalConfig.upgradeInfo = configInfo.configValue;
            } else if (TextUtils.equals("lastForce", configInfo.configKey)) {
                // Integer.parseInt throws NumberFormatException on a null or non-numeric value
                // such as "2a", which aborts before putObject, so the previously saved config
                // stays.
                globalConfig.lastForce = Integer.parseInt(configInfo.configValue);
            } else if (TextUtils.equals("serverVersion", configInfo.configKey)) {
                globalConfig.serverVersion = Integer.parseInt(configInfo.configValue);
            }
        }
        PrefsUtils.putObject(context, "TAG_Config", globalConfig);
    }
}
