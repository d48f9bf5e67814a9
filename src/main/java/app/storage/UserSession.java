/*
 * Persists the signed-in user's UserInfo, which carries the token, together with the push client
 * id, in preferences. Every save goes through the three-argument saveUserInfo, which stamps the
 * token onto the object and updates CacheConfig.cacheSuffix; the other savers act only when a user
 * is already stored.
 */
package app.storage;

import android.content.Context;

import androidx.annotation.Nullable;

import art.agan.BenbenVR.model.UserInfo;

import com.android.base.CacheConfig;
import com.android.base.tools.PrefsUtils;

public class UserSession {

    /**
     * 清理用户信息
     */
    public static void clearUserSession(Context context) {
        PrefsUtils.putObject(context, "TAG_UserInfo", null);
        PrefsUtils.putObject(context, "TAG_PushCid", null);
    }

    /**
     * 获取Cid信息
     */
    public static String getPushCid(Context context) {
        return PrefsUtils.getString(
                context,
                "TAG_PushCid",
                "");
    }

    /**
     * 获取 Token 信息
     */
    public static String getToken(Context context) {
        UserInfo userInfo = getUserInfo(context);
        if (userInfo != null) {
            return userInfo.token;
        } else {
            // With no stored user, an empty string comes back instead of null.
            return "";
        }
    }

    /**
     * 获取用户信息
     */
    @Nullable
    public static UserInfo getUserInfo(Context context) {
        // The cast throws ClassCastException if anything other than a UserInfo is stored under
        // this key.
        Object obj = PrefsUtils.getObject(context, "TAG_UserInfo");
        if (obj != null) {
            return (UserInfo) obj;
        } else {
            return null;
        }
    }

    /**
     * 保存Cid信息
     */
    public static void setPushCid(Context context, String cid) {
        PrefsUtils.putString(context, "TAG_PushCid", cid);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, UserInfo userInfo, String token) {
        // cacheSuffix follows the token being saved.
        CacheConfig.cacheSuffix = token;
        // Mutates the caller's object, so it keeps carrying the new token after this call.
        userInfo.token = token;
        PrefsUtils.putObject(context, "TAG_UserInfo", userInfo);
    }

    /**
     * 更新 Token 信息
     */
    public static void updateToken(Context context, String token) {
        UserInfo userInfo = getUserInfo(context);
        // With no stored user nothing is saved, so a token cannot be set before a first full save.
        if (userInfo != null) {
            saveUserInfo(context, userInfo, token);
        }
    }

    /**
     * 保存用户信息(任意字段更新，如果只是token更新，请调用更新token方法)
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        UserInfo cachedInfo = getUserInfo(context);
        // Keeps the stored token, so a freshly fetched profile without one still gets the cached
        // token; with no stored user the call does nothing.
        if (cachedInfo != null) {
            saveUserInfo(context, userInfo, cachedInfo.token);
        }
    }

}
