// Stand-in for the Hyphenate chat SDK's EMLog (io.hyphenate:hyphenate-chat; its native library can't
// load here): debug lines to the Android log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
