/*
 * Static helpers that load images with Glide and apply different treatments: sized to the view,
 * circular avatars with fallback drawables, bitmaps for DouYinHeaderView, rounded corners,
 * grayscale with rounded corners, blur, and center crop with placeholder. Each helper builds
 * RequestOptions and then starts the request inside a try/catch that logs the exception message.
 * The catch covers only exceptions thrown while the request is set up and started, not failures
 * while the image loads. The avatar helpers replace an empty URL with the default avatar URL from
 * ConfigStore.
 */
package art.agan.BenbenVR.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.view.DouYinHeaderView;
import art.agan.BenbenVR.view.glide.BlurTransformation;
import art.agan.BenbenVR.view.glide.GrayscaleTransformation;

import com.android.base.tools.DensityUtil2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Objects;

import app.storage.ConfigStore;

public class ImageLoadUtils {
    /**
     * 加载网络图片
     *
     * @param mContext
     * @param url
     * @param mImageView
     */
    public static void loadUrl(Context mContext, String url, ImageView mImageView) {
        try {
            // The override size is the view's width and height at the moment of the call.
            RequestOptions options = new RequestOptions().override(mImageView.getWidth(), mImageView.getHeight());
            Glide
                    .with(mContext)
                    .load(url)
                    .apply(options)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }


    }

    /**
     * Loads a local resource id with default options.
     */
    public static void loadResId(Context mContext, int resId, ImageView mImageView) {
        try {
            Glide
                    .with(mContext)
                    .load(resId)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));

        }


    }


    public static void loadAvatar(Context mContext, String url, ImageView mImageView) {
        // A null or empty URL is replaced by the configured default avatar URL.
        if (TextUtils.isEmpty(url)) {
            url = ConfigStore.loadConfig(mContext).defaultAvatarUrl;
        }
        // Using the application context binds the request to the application lifecycle instead of
        // the caller's screen. A failed load shows R.drawable.avatar, also circle-cropped.
        RequestManager manager = Glide.with(mContext.getApplicationContext());
        RequestOptions options = RequestOptions.circleCropTransform()
                .error(R.drawable.avatar);
        try {
            manager.load(url)
                    .apply(options)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }


    /**
     * DouYinHeaderView is not loaded like an ImageView here: the image is decoded to a Bitmap and
     * passed to setBitmap with a type code derived from bean.type. bean must be non-null.
     */
    public static void loadHeaderAvatarByType(Context mContext, VideoInfo.ModelInfoBean bean, DouYinHeaderView mImageView) {
        RequestManager manager = Glide.with(mContext);
        RequestOptions options = RequestOptions.circleCropTransform()
                .error(R.drawable.avatar);
        RequestBuilder<Bitmap> request = null;

        // A missing avatar URL loads the local avatar drawable instead, so setBitmap still
        // receives an image.
        if (TextUtils.isEmpty(bean.getAvatarUrl())) {
            request = manager.asBitmap().load(R.drawable.avatar);
        } else {
            request = manager.asBitmap().load(bean.getAvatarUrl());
        }

        try {
            request.apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // This callback runs after into() has returned, so the surrounding try
                            // does not cover it. asBitmap gives a bitmap for any image, animated
                            // ones included (their first frame).
                            // Only type 2 maps to 1; every other value, including unknown ones,
                            // maps to 0.
                            int type = bean.type == 2 ? 1 : 0;
                            mImageView.setBitmap(resource, type);
                        }
                    });
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }


    /**
     * Same flow as loadHeaderAvatarByType, but always passes type code 2 to setBitmap, a value the
     * ByType variant never passes.
     */
    public static void loadHeaderAvatar(Context mContext, VideoInfo.ModelInfoBean bean, DouYinHeaderView mImageView) {
        RequestManager manager = Glide.with(mContext);
        RequestOptions options = RequestOptions.circleCropTransform()
                .error(R.drawable.avatar);
        RequestBuilder<Bitmap> request = null;

        if (TextUtils.isEmpty(bean.getAvatarUrl())) {
            request = manager.asBitmap().load(R.drawable.avatar);
        } else {
            request = manager.asBitmap().load(bean.getAvatarUrl());
        }

        try {
            request.apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mImageView.setBitmap(resource, 2);
                        }
                    });
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }


    /**
     * Identical to loadAvatar except that a failed load shows the avatartrans drawable.
     */
    public static void loadAvatarTrans(Context mContext, String url, ImageView mImageView) {
        if (TextUtils.isEmpty(url)) {
            url = ConfigStore.loadConfig(mContext).defaultAvatarUrl;
        }
        RequestManager manager = Glide.with(mContext.getApplicationContext());
        RequestOptions options = RequestOptions.circleCropTransform()
                .error(R.drawable.avatartrans);
        try {
            manager.load(url)
                    .apply(options)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }


    }

    /**
     * 加载圆角图片
     *
     * @param mContext
     * @param url
     * @param mImageView
     * @param radius
     */
    public static void loadRounded(Context mContext, String url, ImageView mImageView, int radius) {
        // The radius goes through DensityUtil2.dp2px before RoundedCorners uses it, so callers
        // pass the unconverted value.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil2.dp2px(mContext, radius)));
        try {
            Glide
                    .with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }

    /**
     * 加载已过期作品的圆角封面（灰色）
     *
     * @param mContext
     * @param url
     * @param mImageView
     * @param radius
     */
    public static void loadExpiredRoundImage(Context mContext, String url, ImageView mImageView, int radius) {
        // MultiTransformation applies its transformations in list order, so the image is turned
        // grayscale before the corners are rounded.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(
                new GrayscaleTransformation(), new RoundedCorners(DensityUtil2.dp2px(mContext, radius))));
        try {
            Glide
                    .with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }

    /**
     * 模糊处理
     *
     * @param mContext
     * @param url
     * @param mImageView
     * @param radius     半径
     */
    public static void loadBlurred(Context mContext, String url, ImageView mImageView, int radius) {

        // The blur strength comes from the fixed arguments 25 and 1. The placeholder color shows
        // while loading, and dontAnimate swaps in the result without a transition.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new BlurTransformation(25, 1))
                .placeholder(R.color.model_bg_light)
                .dontAnimate();
        try {
            Glide
                    .with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }

    /**
     * 占位图
     *
     * @param mContext
     * @param url
     * @param mImageView
     * @param radius     半径
     */
    public static void loadPlaceholder(Context mContext, String url, ImageView mImageView, int radius) {

        RequestOptions requestOptions = new RequestOptions();
        // Center-crops into the view, with the same placeholder and no transition as loadBlurred.
        requestOptions = requestOptions.centerCrop()
                .placeholder(R.color.model_bg_light)
                .dontAnimate();
        try {
            Glide
                    .with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }


    public static void loadWithSize(Context mContext, String url, int defaultHead, ImageView mImageView, int size) {
        // defaultHead is a drawable resource shown only when the load fails.
        RequestOptions options = RequestOptions.centerCropTransform()
                .error(defaultHead)
                .dontAnimate();
        try {
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }


    }

    /**
     * 在activity上使用
     *
     * @param activity
     * @param url
     * @param defaultHead
     * @param mImageView
     */
    public static void loadActivity(Activity activity, String url, int defaultHead, ImageView mImageView) {
        RequestOptions options = new RequestOptions()
                .error(defaultHead);
        try {
            // Glide.with(activity) ties the request to that activity's lifecycle, so it pauses and
            // clears along with it.
            Glide.with(activity)
                    .load(url)
                    .apply(options)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }


    }

    /**
     * 在fragment上使用
     *
     * @param fragment
     * @param url
     * @param defaultHead
     * @param mImageView
     */
    public static void loadFragment(Fragment fragment, String url, int defaultHead, ImageView mImageView) {
        RequestOptions options = new RequestOptions()
                .error(defaultHead);
        try {
            // Glide.with(fragment) ties the request to the fragment's lifecycle instead of the
            // activity's.
            Glide.with(fragment)
                    .load(url)
                    .apply(options)
                    .into(mImageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }


    }


}
