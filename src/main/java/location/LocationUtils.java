/*
 * Opens the system location settings screen.
 */
package location;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 定位相关
 */
public class LocationUtils {

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
