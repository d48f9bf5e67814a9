/*
 * Four color themes that ThemedTitleBar.setTheme maps to bar, status bar and text colors.
 */
package com.android.base.frame.title;

/**
 * 枚举定义
 */
public enum ETitleTheme {
    LIGHT_PRIMARY, LIGHT_TRANSPARENT, DARK_PRIMARY, DARK_TRANSPARENT
}
