package com.android.base.tools.glide;

import android.content.Context;
import android.widget.ImageView;

import com.android.base.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.b0_2;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every loader builds its request from context.getApplicationContext(), never from the passed
 * context itself.
 */
public class GlideLoader {

    public static void loadResId(Context context, int resId, ImageView imageView) {
        Glide.E(context.getApplicationContext())
                .o(resId)
                .q1(imageView);
    }

    public static void loadWithError(Context context, String url, int errorResId, ImageView imageView) {

    }

    public static void loadImageWithPlaceholder(Context context, String url, int placeholderResId, ImageView imageView) {
        // The same placeholderResId is given to both option calls.
        RequestOptions options = new RequestOptions()
                .c()
                .x(placeholderResId)
                .z0(placeholderResId);

        Glide.E(context.getApplicationContext())
                .s(url)
                .a(options)
                .q1(imageView);
    }

    public static void loadBitmap(Context context, String url, ImageView imageView) {

    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        // No request options are applied; the url is passed through as given.
        Glide.E(context.getApplicationContext())
                .s(url)
                .q1(imageView);
    }

    public static void loadAvatar(Context context, String avatarUrl, ImageView imageView) {
        RequestManager glide = Glide.E(context.getApplicationContext());

        // Avatar options are fixed. The drawable comes from R.drawable.avatar, not from any
        // argument.
        RequestOptions options = RequestOptions
                .Z0()
                .q(DiskCacheStrategy.b)
                .x(R.drawable.avatar)
                .K0(true);

        glide.s(avatarUrl)
                .a(options)
                .q1(imageView);
    }

    public static void loadThumbnail(Context context, String imagePath, ImageView imageView, int targetSize) {
        // These options use only constant values, and none of the method's sizes feed into them.
        RequestOptions options = RequestOptions
                .W0(new b0_2(4))
                .y0(300, 300);
        Glide.E(context.getApplicationContext())
                .s(imagePath)
                .a(options)
                .q1(imageView);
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
