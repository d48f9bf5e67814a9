/*
 * Glide transformation that shrinks the image by sampling, then blurs it with three rounds of
 * sliding-window box averages. Each pass blurs rows and writes them transposed, so each pair
 * covers both directions and leaves pixels in their first orientation; equals, hashCode and the
 * disk key all use radius and sampling.
 */
package art.agan.BenbenVR.view.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 高斯模糊：先按 sampling 缩小，再做三次半径为 radius 的盒式模糊（接近高斯模糊）。
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "art.agan.BenbenVR.view.glide.BlurTransformation.1";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1: a 1000x600 source at sampling 4 gives 250x150.
        // Sampling must be at least 1, and the result stays at the reduced size.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);

        // 缩小后再模糊，sampling 越大越快也越糊
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling fits the full-size source into the small bitmap in one
        // draw; the filter flag smooths that shrink.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < 3; i++) {
            // 横向模糊并转置写入 temp，再对 temp 横向模糊（即原图纵向）转置回 pixels
            blurPass(pixels, temp, width, height, radius);
            blurPass(temp, pixels, height, width, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一行一行做滑动窗口均值，结果转置写出（out 为 height x width）
     */
    private static void blurPass(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Indices are clamped to the row, so edge pixels repeat: with radius 2, the first
                // window sums pixel 0 three times plus pixels 1 and 2.
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Each sum is divided by the full window, since clamped samples count too; integer
                // division rounds down.
                out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Each step adds the pixel entering at x+radius+1 and drops the one leaving at
                // x-radius, so a row costs work in proportion to its width, not width times
                // window.
                int pIn = in[row + Math.min(x + radius + 1, width - 1)];
                int pOut = in[row + Math.max(x - radius, 0)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}
