/*
 * Reports whether a Context can still host UI work: an Activity, or a ContextWrapper whose
 * immediate base is an Activity, counts as dead once finishing or destroyed, and any other context
 * counts as alive.
 */
package art.agan.BenbenVR.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 这里判断上下文是不是还存活
 */
public class ContextAliveUtils {

    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) return !isActivityDestroyed((Activity) context);
        // Only one level of wrapping is looked through; a deeper chain falls to the final return.
        if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            Activity baseContext = (Activity) ((ContextWrapper) context).getBaseContext();
            return !isActivityDestroyed(baseContext);
        }
        return true;
    }

    private static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) return true;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
