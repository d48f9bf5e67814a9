/*
 * Holds process-wide share state in three static fields with defaults 0, -1 and false; reset
 * restores all of them.
 */
package app.storage;

import android.util.Log;

/**
 * 观看分享信息
 */
public class WatchShareState {

    private static int mode = 0;
    private static int watchIndex = -1;
    private static boolean forWatch = false;

    // 全部重置
    public static void reset() {
        mode = 0;
        watchIndex = -1;
        forWatch = false;
        // Logs at error level on every reset, printing forWatch, which is false at this point.
        Log.e("clearShareInfo", "setIsForWatch: setIsForWatch(true)" + (isForWatch() ? "true" : "false"));
    }

    public static int getMode() {
        return mode;
    }

    public static int getWatchIndex() {
        return watchIndex;
    }

    public static boolean isForWatch() {
        return forWatch;
    }

    public static void setMode(int mode) {
        WatchShareState.mode = mode;
    }

    public static void setForWatch(boolean forWatch) {
        WatchShareState.forWatch = forWatch;
    }

    public static void setShareInfo(int mode, int watchIndex) {
        // Resetting first clears forWatch, so after this call it is false until setForWatch runs
        // again.
        WatchShareState.reset();
        WatchShareState.mode = mode;
        WatchShareState.watchIndex = watchIndex;
    }

    public static void setWatchIndex(int watchIndex) {
        WatchShareState.watchIndex = watchIndex;
    }
}
