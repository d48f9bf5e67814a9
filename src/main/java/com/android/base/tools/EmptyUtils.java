/*
 * Null-or-empty checks for strings, lists, arrays and objects. Each returns true for null. A
 * string of spaces counts as not empty, because only a zero-length string is empty.
 */
package com.android.base.tools;

import android.text.TextUtils;

import java.util.List;

public class EmptyUtils {

    /**
     * 是否为空字符串
     */
    public static boolean isEmptyString(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 集合列表是否为null或为空
     */
    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 数组是否为null或为空
     */
    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 是否是空对象
     */
    public static boolean isNull(Object o) {
        return o == null;
    }
}
