/*
 * Writes a bitmap as a PNG into the shared images collection. It inserts a MediaStore row, streams
 * the compressed bitmap into it and reports the result to the callback. If writing fails, it
 * deletes the row.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 把图片存入系统相册（MediaStore 的图片集）, 结果经回调告知; 可在子线程调用, 回调也在该线程。
 */
public class ImageSaver {

    public interface ImageSaveCallback {
        void onSaveSuccess();

        void onSaveFailure();
    }

    public static void save(Context context, Bitmap bitmap, ImageSaveCallback callback) {
        ContentValues values = new ContentValues();
        // The display name comes from the current time in milliseconds, so saves made in different
        // milliseconds get different names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from API level Q; on older versions the provider chooses the
        // folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null result means no row was created, so there is nothing to clean up.
        if (uri == null) {
            callback.onSaveFailure();
            return;
        }
        boolean saved = false;
        // try-with-resources closes the stream even when writing fails; a null stream or a false
        // compress leaves saved false.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (saved) {
            callback.onSaveSuccess();
        } else {
            // Removes the empty entry so that a failed save leaves no broken image in the gallery.
            resolver.delete(uri, null, null);
            callback.onSaveFailure();
        }
    }
}
