/*
 * Engines for the PictureSelector library. CompressEngine compresses the picked files with Luban
 * and reports each source with its output path. UriToFileEngine copies a source into the app
 * sandbox and reports the new path. CropEngine starts UCrop with square, circular-overlay options
 * from createCropOptions, using Glide both for preview thumbnails and for bitmaps UCrop asks for.
 * Results reach the library through the callback objects it passes in.
 */
package art.agan.BenbenVR.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

public class PictureEngines {

    // Custom compression
    public static class CompressEngine implements CompressFileEngine {

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            // ignoreBy(100) makes Luban leave files under 100 KB uncompressed.
            Luban.with(context).load(source).ignoreBy(100).setRenameListener(new OnRenameListener() {
                @Override
                public String rename(String filePath) {
                    // The output name keeps the source extension. For example, "a/photo.png"
                    // becomes the FileNameUtils name with prefix CMP_ followed by ".png"; a path
                    // with no dot gets ".jpg".
                    int indexOf = filePath.lastIndexOf(".");
                    String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                    return FileNameUtils.createName("CMP_") + postfix;
                }
            }).filter(new CompressionPredicate() {
                @Override
                public boolean apply(String mimeType) {
                    // && binds tighter than ||, so this reads (image and not http) or (not gif).
                    // Every value for which isUrlHasGif is false passes; a GIF passes only when
                    // the first pair holds.
                    return PictureMimeType.isUrlHasImage(mimeType) && !PictureMimeType.isHasHttp(mimeType) || !PictureMimeType.isUrlHasGif(mimeType);
                }
            }).setCompressListener(new OnNewCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String source, File compressFile) {
                    // Each success reports the source paired with the compressed file's absolute
                    // path; an error reports the source paired with null.
                    if (call != null) {
                        call.onCallback(source, compressFile.getAbsolutePath());
                    }

                }

                @Override
                public void onError(String source, Throwable e) {
                    if (call != null) {
                        call.onCallback(source, null);
                    }
                }
            }).launch();
        }
    }

    // Custom UriToFile
    public static class UriToFileEngine implements UriToFileTransformEngine {

        @Override
        public void onUriToFileAsyncTransform(Context context, String source, String mineType, OnKeyValueResultCallbackListener call) {
            // The source is paired with the sandbox path returned by SandboxTransformUtils.
            // Nothing runs when call is null.
            if (call != null) {
                call.onCallback(source, SandboxTransformUtils.copyPathToSandbox(context, source, mineType));
            }
        }
    }

    // Custom cropping
    public static class CropEngine implements CropFileEngine {

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = createCropOptions();
            // dataSource carries the list of items for multi-image cropping.
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Skips the load when the context's activity is finishing or destroyed, so
                    // Glide is not started on it.
                    if (!ContextAliveUtils.isContextAlive(context)) {
                        return;
                    }
                    // Preview images are loaded at a fixed 180×180 size.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                    Glide.with(context)
                            .asBitmap().load(url)
                            .override(maxWidth, maxHeight)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }


                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                }
            });
            // requireActivity throws if the fragment is not attached. The result returns to that
            // fragment under requestCode.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * Square crops only (1:1) under a circular dimmed overlay, with zoom up to 100×. Each image in
     * a multiple crop must be cropped, and no drag-smooth-to-center is applied.
     */
    private static UCrop.Options createCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCircleDimmedLayer(true);
        options.isCropDragSmoothToCenter(false);
        options.isForbidSkipMultipleCrop(true);
        options.setMaxScaleMultiplier(100);
        options.withAspectRatio(1, 1);
        return options;
    }
}
