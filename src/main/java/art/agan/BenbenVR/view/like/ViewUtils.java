/*
 * Static helpers for view code that clamp and remap numbers, convert dp to pixels, render
 * drawables into bitmaps and build the default icon list. scaleDrawable builds on toBitmap, which
 * chooses how to get a bitmap from the drawable's runtime type.
 */
package art.agan.BenbenVR.view.like;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import art.agan.BenbenVR.R;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils
{

    public static final String FROM_AVATAR_KEY = "from_avater";
    public static final String FROM_NICKNAME_KEY = "from_nicheng";
    public static final String TO_AVATAR_KEY = "to_avater";
    public static final String TO_NICKNAME_KEY = "to_nicheng";

    /**
     * The value is raised to min and then lowered to max, so clamp(5, 0, 3) gives 3. If min is
     * greater than max the result is always max.
     */
    public static double clamp(double val, double min, double max)
    {
        return Math.min(Math.max(val, min), max);
    }

    /**
     * The dp value is multiplied by the display density of the context's resources, so 10 dp at
     * density 2.0 gives 20.0 px. The result is not rounded.
     */
    public static float dpToPx(Context context, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A BitmapDrawable hands back its own bitmap and ignores width and height. Both vector types
     * are drawn into a new ARGB_8888 bitmap of exactly width by height. Any other type, and also
     * null, throws IllegalArgumentException.
     */
    public static Bitmap toBitmap(Drawable drawable, int width, int height)
    {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        else if (drawable instanceof AnimatedVectorDrawableCompat)
        {
            bitmap = animatedDrawableToBitmap((AnimatedVectorDrawableCompat) drawable, width, height);
        }
        else if (drawable instanceof VectorDrawable)
        {
            bitmap = vectorDrawableToBitmap((VectorDrawable) drawable, width, height);
        }
        else
        {
            throw new IllegalArgumentException("Unsupported drawable type");
        }
        return bitmap;
    }

    /**
     * Stretching the bounds over the whole canvas makes the vector render at the requested size
     * instead of its intrinsic size. A width or height of zero or less makes createBitmap throw.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Bitmap vectorDrawableToBitmap(VectorDrawable drawable, int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the frame the animated vector currently shows, stretched to fill a new bitmap of the
     * requested size.
     */
    private static Bitmap animatedDrawableToBitmap(AnimatedVectorDrawableCompat drawable, int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a new list on each call with three entries in a fixed order: heart, star, thumb.
     */
    public static List<IconItem> getDefaultIcons()
    {
        List<IconItem> icons = new ArrayList<>();

        icons.add(new IconItem(R.mipmap.ic_heart_pink, R.mipmap.ic_heart_white,IconType.Heart));
        icons.add(new IconItem(R.drawable.star_on, R.drawable.star_off,IconType.Star));
        icons.add(new IconItem(R.drawable.thumb_on, R.drawable.thumb_off,IconType.Thumb));

        return icons;
    }

    /**
     * A vector source is already rendered at w by h, so scaling it changes nothing. A
     * BitmapDrawable keeps its own size, so a 48x48 bitmap asked for as 96x96 is upscaled with
     * filtering.
     */
    public static Drawable scaleDrawable(Context context, Drawable startDrawable, int w, int h) {
        Bitmap src = toBitmap(startDrawable, w, h);
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(src, w, h, true));
    }

    /**
     * For example, mapRange(5, 0, 10, 100, 200) gives a proportion of 0.5 and returns 150. Values
     * outside the initial range are extrapolated, not clamped, and equal initial endpoints give
     * infinity or NaN.
     */
    public static double mapRange(double value, double initialRangeStart,
                                  double initialRangeEnd, double finalRangeStart, double finalRangeEnd)
    {
        // Finding the proportion in initial range
        double proportion = (value - initialRangeStart) / (initialRangeEnd - initialRangeStart);

        // using the proportion and distance of final range to scale the value
        double scaledValue = proportion * (finalRangeEnd - finalRangeStart);

        // The actual position is relative to final range start point, so adding it to the actual final range
        return finalRangeStart + scaledValue;
    }

}
