/*
 * Turns a timestamp string into a short Chinese relative-time label. It parses the string, takes
 * the milliseconds between that time and now, and picks the first band the gap falls under:
 * seconds, minutes under 45, hours under 24, the word for yesterday under 48 hours, days under 30,
 * months under 336 days, and years beyond that. Each count comes from the truncating
 * toSeconds-to-toYears chain, and a count of 0 or less is raised to 1. Any parse failure returns
 * the input unchanged.
 */
package art.agan.BenbenVR.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 时间格式化工具类（几秒前、几分钟前、几小时前...）
 */
public class TimeAgo {
    private static final String SECONDS_AGO_SUFFIX = "秒前";
    private static final String MINUTES_AGO_SUFFIX = "分钟前";
    private static final String HOURS_AGO_SUFFIX = "小时前";
    private static final String DAYS_AGO_SUFFIX = "天前";
    private static final String MONTHS_AGO_SUFFIX = "月前";
    private static final String YEARS_AGO_SUFFIX = "年前";


    private static final long MINUTE_MILLIS = 1 * 60 * 1000;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long WEEK_MILLIS = 7 * DAY_MILLIS;

    /**
     * @param releaseTime 格式：2021-01-12 11:10:25
     * @return 几秒前、几分钟前、几小时前、几天前、几月前、几年前；解析失败时原样返回
     */
    public static String formatTimeAgo(String releaseTime){
        String result = releaseTime;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
            Date date = sdf.parse(releaseTime);
            // A time in the future gives a negative delta, which lands in the first band and shows
            // as 1 second.
            long delta = new Date().getTime() - date.getTime();
            if(delta < 1 * MINUTE_MILLIS){
                long seconds = toSeconds(delta);
                // 如果是0秒前，显示1秒前
                result = (seconds <= 0 ? 1 : seconds) + SECONDS_AGO_SUFFIX;
            }else if(delta < 45 * MINUTE_MILLIS){ //小于45分钟
                long minutes = toMinutes(delta);
                // 如果是0分钟前，显示1分钟前
                result = (minutes <= 0 ? 1 : minutes) + MINUTES_AGO_SUFFIX;
            }else if(delta < 24 * HOUR_MILLIS){ //小于24小时
                // This band starts at 45 minutes, so a 50 minute gap truncates to 0 hours and is
                // shown as 1 hour.
                long hours = toHours(delta);
                // 如果是0小时前，显示1小时前
                result = (hours <= 0 ? 1 : hours) + HOURS_AGO_SUFFIX;
            }else if(delta < 48 * HOUR_MILLIS){ //小于48小时
                result = "昨天";
            }else if(delta < 30 * DAY_MILLIS){ //1个月（30天）以内显示天
                long days = toDays(delta);
                // 如果是0天前，显示1天前
                result = (days <= 0 ? 1 : days) + DAYS_AGO_SUFFIX;
            }else if(delta < 12 * 4 * WEEK_MILLIS){ //小于48周
                // The band ends at 12 * 4 weeks = 336 days, while months divide days by 30, so 40
                // days shows as 1 month and 335 days as 11.
                long months = toMonths(delta);
                // 如果是0月前，显示1月前
                result = (months <= 0 ? 1 : months) + MONTHS_AGO_SUFFIX;
            }else {
                // Years divide days by 365, so any gap from 336 to 729 days shows as 1 year and
                // 730 days as 2.
                long years = toYears(delta);
                // 如果是0年前，显示1年前
                result = (years <= 0 ? 1 : years) + YEARS_AGO_SUFFIX;
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static long toSeconds(long millis){
        return millis / 1000L;
    }

    private static long toMinutes(long millis){
        return toSeconds(millis) / 60L;
    }

    private static long toHours(long millis){
        return toMinutes(millis) / 60L;
    }

    private static long toDays(long millis){
        return toHours(millis)/24L;
    }

    private static long toMonths(long millis){
        return toDays(millis)/30L;
    }

    private static long toYears(long millis){
        return toDays(millis)/365L;
    }
}
