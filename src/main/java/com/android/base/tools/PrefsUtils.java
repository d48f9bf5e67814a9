/*
 * Wraps one private SharedPreferences file, app_prefs, for strings, booleans and whole objects.
 * putObject writes an object with Java serialisation, Base64-encodes the bytes and stores them as
 * a string; getObject reverses these steps. Storing null removes the key, so a later get returns
 * the default or null. Writes use apply and reach disk asynchronously.
 */
package com.android.base.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储, 对象以序列化后的 Base64 保存; 存 null 即删除
 */
public class PrefsUtils {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putObject(Context context, String key, Object value) {
        if (value == null) {
            putString(context, key, null);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP is used on both encode and decode, so the stored string has no line breaks
            // and decodes back to the same bytes.
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Serialisation failures, such as a value that is not Serializable, are only logged,
            // and any earlier value under the key stays.
            e.printStackTrace();
        }
    }

    public static Object getObject(Context context, String key) {
        String value = getString(context, key, null);
        if (value == null) {
            return null;
        }
        try {
            // A missing key and an unreadable stored value both give null, so callers cannot tell
            // the two apart.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
