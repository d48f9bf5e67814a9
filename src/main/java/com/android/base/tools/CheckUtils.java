package com.android.base.tools;

import java.util.regex.Pattern;

public class CheckUtils {

    /**
     * 手机号: 1 开头, 第二位 3-9, 共 11 位
     */
    public static boolean isMobile(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }
}
