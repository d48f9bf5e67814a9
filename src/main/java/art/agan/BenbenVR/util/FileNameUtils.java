/*
 * Appends the current local time, down to milliseconds, to a prefix to form a file name.
 */
package art.agan.BenbenVR.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名: 前缀 + 时间
 */
public class FileNameUtils {

    public static String createName(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
    }
}
