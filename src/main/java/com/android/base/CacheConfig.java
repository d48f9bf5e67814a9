package com.android.base;

/**
 * 缓存配置
 */
public class CacheConfig {
    /**
     * 按用户区分缓存的后缀
     */
    public static String cacheSuffix = "";
}
