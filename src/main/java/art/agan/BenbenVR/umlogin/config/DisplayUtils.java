/*
 * Static helpers convert between dp and px using the display density, and read the screen size in
 * px from the WindowManager. Conversions round to the nearest integer and fall back to the
 * unscaled value if density cannot be read.
 */
package art.agan.BenbenVR.umlogin.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * 根据手机的分辨率 dp(dip) 的单位 转成为 px(像素)
     *
     */
    public static int dpToPx(Context context, float dpValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to the nearest integer for positive values: 13dp
            // at density 2.75 is 35.75, plus 0.5 gives 36.25, so 36px.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {

        }
    // Reached only if reading density throws; the dp value is then returned unscaled, truncated to
    // an int.
    return (int) dpValue;
}

    public static int screenHeight(Context ctx) {
    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    // Without a WindowManager the fresh DisplayMetrics is returned unfilled, so the height is 0;
    // screenWidth behaves the same way.
    if (wm != null) {
        wm.getDefaultDisplay().getMetrics(dm);
    }
    return dm.heightPixels;
}


    public static int screenWidth(Context ctx) {
    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    if (wm != null) {
        wm.getDefaultDisplay().getMetrics(dm);
    }
    return dm.widthPixels;
}

    public static int pxToDp(Context context, float pxValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding in reverse: 1080px at density 3 gives 360dp.
            return (int) (pxValue / scale + 0.5f);
       } catch (Exception e) {

       }
       return (int) pxValue;
   }
}
