/*
 * Writes one debug-level message to logcat under the given tag.
 */
package app.util;

import android.util.Log;

/**
 * 埋点日志
 */
public class TrackerLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
