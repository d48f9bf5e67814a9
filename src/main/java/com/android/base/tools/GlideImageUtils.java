/*
 * Loads an image URL into an ImageView through Glide, tied to that view's lifecycle, and shows the
 * avatar drawable while loading and on failure.
 */
package com.android.base.tools;

import android.widget.ImageView;

import com.android.base.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageUtils {

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).apply(new RequestOptions().placeholder(R.drawable.avatar).error(R.drawable.avatar)).into(imageView);
    }
}
