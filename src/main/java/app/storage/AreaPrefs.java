/*
 * Stores the chosen area and city, with its coordinates, as five string preferences; every getter
 * falls back to a fixed default when its key yields nothing.
 */
package app.storage;

import android.content.Context;

import com.android.base.tools.PrefsUtils;

/**
 * 区域缓存数据管理
 */

public class AreaPrefs {

    /**
     * 清理区域信息
     */
    public static void clearCityInfo(Context context) {
        // Writes null to all five keys, coordinates included; what a later read returns then
        // depends on how PrefsUtils treats a stored null.
        PrefsUtils.putString(context, "TAG_AreaName", null);
        PrefsUtils.putString(context, "TAG_CityName", null);
        PrefsUtils.putString(context, "TAG_CityCode", null);
        PrefsUtils.putString(context, "TAG_CityLatitude", null);
        PrefsUtils.putString(context, "TAG_CityLongitude", null);
    }

    public static String getAreaName(Context context) {
        return PrefsUtils.getString(
                context,
                "TAG_AreaName",
                "北京市");
    }

    public static String getCityCode(Context context) {
        return PrefsUtils.getString(
                context,
                "TAG_CityCode",
                "101010100");
    }

    public static String getCityName(Context context) {
        return PrefsUtils.getString(
                context,
                "TAG_CityName",
                "北京市");
    }

    public static String getCityLatitude(Context context) {
        // Coordinates are kept as strings, not numbers, so callers must parse them.
        return PrefsUtils.getString(context, "TAG_CityLatitude", "39.54");
    }

    public static String getCityLongitude(Context context) {
        return PrefsUtils.getString(context, "TAG_CityLongitude", "116.23");
    }

    /**
     * Writes only name and code; coordinates come through saveCityLatitude and saveCityLongitude,
     * so a new city keeps the old coordinates until those are called.
     */
    public static void saveCity(Context context, String areaName, String cityName, String cityCode) {
        PrefsUtils.putString(context, "TAG_AreaName", areaName);
        PrefsUtils.putString(context, "TAG_CityName", cityName);
        PrefsUtils.putString(context, "TAG_CityCode", cityCode);
    }

    public static void saveCityLatitude(Context context, String latitude) {
        PrefsUtils.putString(context, "TAG_CityLatitude", latitude);
    }

    public static void saveCityLongitude(Context context, String longitude) {
        PrefsUtils.putString(context, "TAG_CityLongitude", longitude);
    }
}
