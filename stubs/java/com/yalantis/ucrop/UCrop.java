// Stand-in for uCrop (lucksiege's fork with UCropImageEngine, not served here): instead of its crop
// screen, start() decodes the source through the image engine, cuts the centred area of the chosen
// aspect ratio, writes it to the destination as JPEG and hands the result to the fragment's
// onActivityResult, as the crop screen would.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();
    private UCropImageEngine imageEngine;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        this.imageEngine = engine;
    }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        // The crop screen is skipped here. The image engine's bitmap, limited to 2048 pixels a
        // side, is saved at once. The data source list given to of() is not used, so only one
        // image is handled.
        imageEngine.loadImage(activity, source, 2048, 2048, bitmap -> {
            Intent data = new Intent();
            int result = Activity.RESULT_CANCELED;
            if (bitmap != null) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(destination)) {
                    crop(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    data.putExtra(EXTRA_OUTPUT_URI, destination);
                    result = Activity.RESULT_OK;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fragment.onActivityResult(requestCode, result, data);
        });
    }

    /**
     * The largest centred area of the ratio is cut, where in uCrop the user places the frame. For
     * example, 1000x800 at 1:1 gives height 1000, which is over 800, so the cut is 800x800 from
     * x=100, y=0. The circle layer and the scale limit have no effect.
     */
    private Bitmap crop(Bitmap bitmap) {
        if (options.aspectX <= 0 || options.aspectY <= 0) return bitmap;
        int width = bitmap.getWidth();
        int height = Math.round(width * options.aspectY / options.aspectX);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = Math.round(height * options.aspectX / options.aspectY);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    public static class Options {
        float aspectX;
        float aspectY;
        boolean circleDimmedLayer;
        boolean dragSmoothToCenter;
        boolean forbidSkipMultipleCrop;
        float maxScaleMultiplier;

        public void setCircleDimmedLayer(boolean circle) {
            circleDimmedLayer = circle;
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
            dragSmoothToCenter = smooth;
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
            forbidSkipMultipleCrop = forbid;
        }

        public void setMaxScaleMultiplier(float multiplier) {
            maxScaleMultiplier = multiplier;
        }

        public void withAspectRatio(float x, float y) {
            aspectX = x;
            aspectY = y;
        }
    }
}
