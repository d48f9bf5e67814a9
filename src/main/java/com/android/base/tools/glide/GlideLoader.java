/*
 * Static helpers that start Glide image loads into an ImageView. Loads are bound to the
 * application context rather than the context passed in, so they follow the application's
 * lifecycle instead of an Activity's or Fragment's. The loading methods differ only in the
 * RequestOptions they apply: none, centre crop with one drawable for both placeholder and error, a
 * circular avatar that bypasses both caches, or a small thumbnail with rounded corners.
 */
package com.android.base.tools.glide;

import android.content.Context;
import android.widget.ImageView;

import com.android.base.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoader {

    public static void loadResId(Context context, int resId, ImageView imageView) {
        Glide.with(context.getApplicationContext())
                .load(resId)
                .into(imageView);
    }

    public static void loadWithError(Context context, String url, int errorResId, ImageView imageView) {

    }

    /**
     * The same drawable appears while loading and on failure. centerCrop scales the image to fill
     * the view and trims whatever overflows.
     */
    public static void loadImageWithPlaceholder(Context context, String url, int placeholderResId, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(placeholderResId)
                .placeholder(placeholderResId);

        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadBitmap(Context context, String url, ImageView imageView) {

    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        Glide.with(context.getApplicationContext())
                .load(url)
                .into(imageView);
    }

    /**
     * Avatars are cropped to a circle and never read from or written to the disk or memory cache,
     * so a changed image at the same URL shows on the next load. On failure the library's avatar
     * drawable is shown.
     */
    public static void loadAvatar(Context context, String avatarUrl, ImageView imageView) {
        RequestManager glide = Glide.with(context.getApplicationContext());

        RequestOptions options = RequestOptions
                .circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.avatar)
                .skipMemoryCache(true);

        glide.load(avatarUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * Decodes at a fixed 300 x 300 size and rounds the corners with a 4-pixel radius before
     * display.
     */
    public static void loadThumbnail(Context context, String imagePath, ImageView imageView, int targetSize) {
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(4))
                .override(300, 300);
        Glide.with(context.getApplicationContext())
                .load(imagePath)
                .apply(options)
                .into(imageView);
    }

    public static void loadWithSizeAndError(Context context, String url, int errorResId, ImageView imageView, int targetWidth) {

    }

    public static void loadCircle(Context context, String url, int errorResId, ImageView imageView) {

    }

    public static void loadRounded(Context context, String url, ImageView imageView, int cornerRadius) {

    }

    public static void loadWithSize(Context context, String url, int errorResId, ImageView imageView, int targetWidth) {

    }

    public static void loadBlur(Context context, String url, ImageView imageView) {

    }

    public static void loadCrop(Context context, String url, ImageView imageView) {

    }

    public static void loadFade(Context context, String url, ImageView imageView) {

    }

}
