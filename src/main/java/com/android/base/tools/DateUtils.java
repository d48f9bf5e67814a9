/*
 * Converts between epoch milliseconds, Date objects and text in fixed date and time patterns. It
 * also derives calendar facts: days in the month, weekday, year, first day of the month, and the
 * day, hour, minute and second parts of an interval. The fixed-pattern format methods reuse shared
 * static SimpleDateFormat instances. The parse and custom-pattern methods build a new formatter on
 * each call. isSameDay and isToday compare formatDate strings, so "same day" means the same local
 * calendar date.
 */
package com.android.base.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtils {

    /**
     * These formatters read the default locale once, when the class loads.
     */
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * 按指定格式解析字符串获取Date对象
     *
     * @param strDateTime 要解析的字符串
     * @return dateTime    parse后返回Date对象
     */
    public static Date parseDateTime(String strDateTime) {
        // Text that does not match and null input both throw inside the try, so the result is null
        // in either case.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime = null;
        try {
            // 解析将要转换的字符串
            dateTime = dateFormat.parse(strDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateTime;
    }

    /**
     * 按指定格式解析字符串获取毫秒时间戳
     *
     * @param strDateTime 要解析的字符串
     * @return 解析后的毫秒数, 失败时返回-1
     */
    public static long parseDateTimeMillis(String strDateTime) {
        // A successful parse has whole-second resolution, so its result is always a multiple of
        // 1000 ms. The failure value -1 therefore cannot come from valid input.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime;
        try {
            // 解析将要转换的字符串
            dateTime = dateFormat.parse(strDateTime);
            return dateTime.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 将指定时间以指定格式转换成字符串
     *
     * @param formatStr 格式化参数
     * @return strSysDateTime 转换后的字符串日期
     */
    public static String formatDateWithPattern(Date date, String formatStr) {
        // An invalid pattern (IllegalArgumentException) or a null date (NullPointerException) is
        // caught, and "" is returned.
        String strSysDateTime = "";
        try {
            // 格式化转换对象
            SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
            // 执行转换
            strSysDateTime = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strSysDateTime;
    }

    /**
     * get current date
     *
     * @return Date
     */
    public static Date now() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * 获取指定形式的当前时间
     *
     * @param formatStr
     *            格式
     * @return String result
     */
    public static String nowWithPattern(String formatStr) {
        // 格式化转换对象
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        // DateFormat.format(Object) accepts the boxed long as a Number of milliseconds. Here an
        // invalid pattern is not caught and reaches the caller.
        return formatter.format(System.currentTimeMillis());
    }

    public static String formatDay(long ts) {
        Date d = new Date(ts);
        return dayFormat.format(d);
    }

    /**
     * Calendar.MONTH is zero-based, which is why the cases use the Calendar constants rather than
     * 1 to 12.
     */
    public static int getDaysInMonth(long ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        int days = 0;
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER: {
                days = 31;
                break;
            }
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER: {
                days = 30;
                break;
            }
            case Calendar.FEBRUARY: {
                // Gregorian leap rule: 2024 and 2000 give 29; 1900 is divisible by 100 but not by
                // 400, so it gives 28.
                days = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28;
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
        return days;
    }

    public static long getFirstDayOfMonthMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // Only the day field changes. The input's hour, minute, second and millisecond are kept,
        // so the result is the same clock time on day 1, not midnight.
        cal.set(Calendar.DATE, 1);
        return cal.getTimeInMillis();
    }

    public static String formatTime(long ts) {
        Date d = new Date(ts);
        return timeFormat.format(d);
    }

    public static String formatMonth(long ts) {
        Date d = new Date(ts);
        return monthFormat.format(d);
    }

    public static String formatMonthDay(long ts) {
        Date d = new Date(ts);
        return monthDayFormat.format(d);
    }

    public static String formatChineseMonthDayTime(long ts) {
        Date d = new Date(ts);
        return chineseMonthDayTimeFormat.format(d);
    }

    public static String formatMonthDayTime(long ts) {
        Date d = new Date(ts);
        return monthDayTimeFormat.format(d);
    }


    public static Map<String, Long> getTimeDiff(long start, long end) {

        // Each unit takes the quotient, then passes the remainder on; leftover milliseconds are
        // dropped. Example: end - start = 90061000 gives Day 1, then 3661000 gives Hour 1, 61000
        // gives Min 1 and 1000 gives Sec 1. If end is before start, division truncates toward
        // zero, so parts come out zero or negative, e.g. -1500 gives Sec -1.
        long temp = end - start;
        // These are computed in int and then widened. The largest, 86400000, fits in an int, so
        // none of them overflows.
        long oneDay = 24 * 60 * 60 * 1000;
        long oneHour = 60 * 60 * 1000;
        long oneMin = 60 * 1000;
        long oneSec = 1000;


        long day = temp / oneDay;
        temp = temp % oneDay;
        long hour = temp / oneHour;
        temp = temp % oneHour;
        long minute = temp / oneMin;
        temp = temp % oneMin;
        long sec = temp / oneSec;

        Map<String, Long> data = new HashMap<>();

        data.put("Day", day);
        data.put("Hour", hour);
        data.put("Min", minute);
        data.put("Sec", sec);


        return data;
    }

    public static int getDayOfWeek(long currentTimeMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTimeMillis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 for Sunday through
        // 6 for Saturday.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static int getYear(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millis);
        return instance.get(Calendar.YEAR);
    }

    public static String formatDate(long ts) {
        Date d = new Date(ts);
        return dateFormat.format(d);
    }

    public static String formatDotDate(long ts) {
        Date d = new Date(ts);
        return dotDateFormat.format(d);
    }

    public static String formatDateMinute(long ts) {
        Date d = new Date(ts);
        return dateMinuteFormat.format(d);
    }

    public static String formatDateTime(long ts) {
        Date d = new Date(ts);
        return dateTimeFormat.format(d);
    }

    public static String formatDateTimeMillis(long ts) {
        Date d = new Date(ts);
        return dateTimeMillisFormat.format(d);
    }

    public static boolean isSameDay(long ts1, long ts2) {
        return formatDate(ts1).equals(formatDate(ts2));
    }

    public static boolean isToday(long ts) {
        // Today is read anew on each call, so the result changes at local midnight.
        return formatDate(ts).equals(formatDate(Calendar.getInstance().getTimeInMillis()));
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        Date date = new Date(millis);
        return formatDateWithPattern(date, pattern);
    }


    /**
     * Only 0 through 9 get a leading zero; 10 and above, and negative values, are returned as they
     * are.
     */
    private static String padTwoDigits(int t){
        if(t>=0 && t<10){
            return "0"+t;
        }else{
            return ""+t;
        }
    }

    /***
     * 格式化时间长(00:00)
     * **/
    public static String formatDuration(int duration){
        final int MAX_HOUR = 99;
        String formatDuration = "00:00";
        // Zero or negative seconds give "00:00".
        if(duration<=0){
            return formatDuration;
        }
        int min = duration/60;
        // Under an hour the result is mm:ss, e.g. 125 gives "02:05". From 3600 upward it is
        // hh:mm:ss.
        if(min<60){
            int sec = duration%60;
            formatDuration = padTwoDigits(min)+":"+padTwoDigits(sec);
        }else {
            int hour = min/60;
            // Beyond 99 hours the fixed text "59:99" is returned instead of a computed time.
            if(hour>MAX_HOUR){
                formatDuration = "59:99";
            }else{
                int minute = min%60;
                // Example: 3725 gives min 62, hour 1 and minute 2. The seconds are 3725 - 3600 -
                // 120 = 5, so the result is "01:02:05".
                int second = duration-hour*60*60-minute*60;
                formatDuration = padTwoDigits(hour)+":"
                        +padTwoDigits(minute)+":"+padTwoDigits(second);
            }
        }
        return formatDuration;
    }

}
