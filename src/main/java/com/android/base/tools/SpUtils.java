/*
 * Stores any value as its String.valueOf text, so a null value is stored as the text "null" rather
 * than removed; contains checks only whether the key is present.
 */
package com.android.base.tools;

import android.content.Context;

/**
 * 标记存储
 */
public class SpUtils {

    public static void put(Context context, String key, Object value) {
        PrefsUtils.putString(context, key, String.valueOf(value));
    }

    public static boolean contains(Context context, String key) {
        return PrefsUtils.prefs(context).contains(key);
    }
}
