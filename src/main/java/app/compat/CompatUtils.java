/*
 * Puts framework calls added in API 15, 18 and 21 into static nested classes, each annotated with
 * the minimum level its calls need. Callers must check Build.VERSION.SDK_INT before calling in,
 * and each method only forwards its arguments to the framework and returns the result.
 * @DoNotInline keeps each call in its own small method, so the newer API reference stays out of
 * the caller's body, where older runtimes would fail to verify it.
 */
package app.compat;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final
class CompatUtils {
    /**
     * Private constructors, here and in each nested class, keep these holders from being
     * instantiated.
     */
    private CompatUtils() {
    }

    @RequiresApi(15)
    public static class ResourcesApi15Compat {
        private ResourcesApi15Compat() {
        }

        @DoNotInline
        public static void loadValueForDensity(@NonNull Resources res, int id, int density,
                                               @NonNull TypedValue outValue, boolean resolveRefs) {
            // Fills outValue with the resource value chosen for the given screen density;
            // resolveRefs decides whether a reference is followed to its final value.
            res.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }

    @RequiresApi(18)
    public static class AnimatorApi18Compat {
        private AnimatorApi18Compat() {
        }

        @DoNotInline
        public static void setAutoCancel(@NonNull ObjectAnimator anim, boolean canceled) {
            anim.setAutoCancel(canceled);
        }
    }

    @RequiresApi(21)
    public static class DrawableApi21Compat {
        private DrawableApi21Compat() {
        }

        @NonNull
        @DoNotInline
        public static Drawable createDrawableFromXml(@NonNull Resources r, @NonNull XmlPullParser parser,
                                              @NonNull AttributeSet attrs, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
            // Builds a drawable from the element the parser is on; theme may be null, and parse
            // and IO errors pass straight to the caller.
            return Drawable.createFromXmlInner(r, parser, attrs, theme);
        }

        @DoNotInline
        public static int getChangingConfigurations(@NonNull TypedArray a) {
            return a.getChangingConfigurations();
        }

        @DoNotInline
        public static void inflateDrawable(@NonNull Drawable d, @NonNull Resources r, @NonNull XmlPullParser parser,
                                    @NonNull AttributeSet attrs, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
            d.inflate(r, parser, attrs, theme);
        }
    }
}
