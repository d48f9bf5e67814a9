/*
 * Adds a big-picture style to the base notification. After the base build, if an image resource
 * has been set, the image is decoded at reduced size, used as both the large icon and the expanded
 * picture, and the shared builder is built again.
 */
package art.agan.BenbenVR.util.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

/**
 * @description 图片通知
 */
public class PictureNotification extends BaseNotification {
    /**
     * Defaults to 0, which makes build skip the picture and return a plain base notification.
     */
    public int imageResId;

    public PictureNotification(NotificationConfig config) {
        super(config);
    }

    @Override
    public Notification build(Context context) {
        super.build(context);
        if(imageResId > 0){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = true;
            // A sample size of 2 halves each dimension, so a 1000x800 image decodes to 500x400, a
            // quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId, options);
            builder.setLargeIcon(bitmap).setStyle(
                    new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)    //设置大图
                            .bigLargeIcon(null)            //隐藏大图的缩略图
            );
        }
        return builder.build();
    }

    public PictureNotification setImageResId(int imageResId ){
        this.imageResId = imageResId;
        return this;
    }
}
