/*
 * Turns a count into display text: plain below 10000, else tens of thousands.
 */
package art.agan.BenbenVR.util;

import java.util.Locale;

/**
 * 计数显示：一万以下原样显示，一万起以“w”为单位保留一位小数，如 12345 显示 1.2w
 */
public class CountFormatter {

    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Locale.US keeps a dot separator; 25000 gives 2.5w.
        return String.format(Locale.US, "%.1fw", count / 10000f);
    }
}
