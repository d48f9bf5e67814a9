/*
 * Int and string access to the same app_prefs file that PrefsUtils uses. Strings go through
 * PrefsUtils, so putting a null string removes the key.
 */
package com.android.base.tools;

import android.content.Context;

public class SharedPreferencesUtils {

    public static int getInt(Context context, String key, int defValue) {
        return PrefsUtils.prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        PrefsUtils.prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return PrefsUtils.getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtils.putString(context, key, value);
    }
}
