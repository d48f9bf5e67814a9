/*
 * Keeps one process-wide RedPointInfo, created empty on first read; setting null makes the next
 * read create a fresh one.
 */
package app.storage;

import art.agan.BenbenVR.model.RedPointInfo;

public class RedPointHolder {

    private static RedPointInfo info;

    public static RedPointInfo getRedPointInfo() {
        if (info == null) {
            info = new RedPointInfo();
        }
        return info;
    }

    public static void setRedPointInfo(RedPointInfo info) {
        RedPointHolder.info = info;
    }
}
