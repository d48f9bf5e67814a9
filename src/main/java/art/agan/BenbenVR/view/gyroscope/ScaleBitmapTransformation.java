/*
 * A Glide BitmapTransformation that center-crops each bitmap to a quarter wider than the requested
 * width at the requested height. The extra width gives horizontal room beyond the target size.
 */
package art.agan.BenbenVR.view.gyroscope;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class ScaleBitmapTransformation extends BitmapTransformation {
    /**
     * The class name is the only key, so every instance shares the same disk cache key and hash
     * code.
     */
    private final String transformKey = getClass().getName();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(transformKey.getBytes(CHARSET));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For outWidth 800 the crop is 1000 × outHeight; the float division keeps odd widths exact
        // before the int cast.
        return TransformationUtils.centerCrop(pool, toTransform, (int) (outWidth + outWidth / 4f), outHeight);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(transformKey.hashCode());
    }
}
