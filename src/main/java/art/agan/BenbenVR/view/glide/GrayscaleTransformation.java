/*
 * Glide transformation that redraws the image at the same size through a colour matrix with
 * saturation 0, turning it grey. It has no parameters, so every instance is equal and all share
 * one cache key.
 */
package art.agan.BenbenVR.view.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 灰度：去掉颜色（饱和度 0），用于已过期的作品封面。
 */
public class GrayscaleTransformation extends BitmapTransformation {
    private static final String ID = "art.agan.BenbenVR.view.glide.GrayscaleTransformation.1";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The target comes from Glide's pool in ARGB_8888 and copies the source's density so it
        // displays at the same scale.
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setDensity(toTransform.getDensity());
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(bitmap).drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is only the ID, matching equals and hashCode.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
