/*
 * Checks that the image-loading helpers end with a picture in a view, using native graphics so
 * bitmaps hold real pixels. Test pictures are one-colour files written to the cache directory.
 * Success is judged by sampling the centre pixel of what is shown, so scaling or changes at the
 * edges don't matter. Loads finish asynchronously, so each check is handed to TestServer.await as
 * a condition.
 */
package art.agan.BenbenVR

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.util.ImageLoadUtils
import art.agan.BenbenVR.view.DouYinHeaderView
import com.android.base.tools.GlideImageUtils
import com.android.base.tools.glide.DiskCacheManager
import com.android.base.tools.glide.GlideLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoadTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** An ImageView laid out on the screen, as Glide needs a size to load into. */
    private fun imageView() = ImageView(activity).also {
        // The view is added to the activity's container and then measured and laid out by hand,
        // which fixes its bounds at 120 by 120.
        activity.findViewById<FrameLayout>(R.id.container).addView(it, ViewGroup.LayoutParams(120, 120))
        it.measure(0, 0)
        it.layout(0, 0, 120, 120)
    }

    /** A picture file of one colour. */
    private fun picture(color: Int) = File(activity.cacheDir, "cover_$color.png").apply {
        // 30 by 20 pixels saved as lossless PNG. The file name carries the colour value, so each
        // colour gets its own file.
        val bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun shows(view: ImageView, color: Int): Boolean {
        // Anything other than a BitmapDrawable, including no drawable yet, counts as not shown.
        // For a 30 by 20 bitmap the sampled pixel is (15, 10).
        val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return false
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) == color
    }

    @Test
    fun loadersPutTheImageIntoTheView() {
        val plain = imageView()
        GlideImageUtils.loadImage(picture(Color.RED).path, plain)
        TestServer.await { shows(plain, Color.RED) }

        val resource = imageView()
        // A drawable resource has no colour to compare, so only its arrival is checked.
        GlideLoader.loadResId(activity, R.drawable.avatar, resource)
        TestServer.await { resource.drawable != null }

        val rounded = imageView()
        ImageLoadUtils.loadRounded(activity, picture(Color.BLUE).path, rounded, 4)
        // The centre is sampled, so whatever the rounding changes at the edges, blue is still
        // expected there.
        TestServer.await { shows(rounded, Color.BLUE) }
    }

    @Test
    fun anAnimatedAvatarReachesTheFeedsRingedHeader() {
        val gif = File(activity.cacheDir, "avatar.gif").apply {
            // The GIF is written through Java's ImageIO on the JVM as a 30 by 30 solid green
            // frame.
            val image = java.awt.image.BufferedImage(30, 30, java.awt.image.BufferedImage.TYPE_INT_RGB)
            image.graphics.apply { color = java.awt.Color.GREEN; fillRect(0, 0, 30, 30) }
            javax.imageio.ImageIO.write(image, "gif", this)
        }
        val header = DouYinHeaderView(activity, null)
        activity.findViewById<FrameLayout>(R.id.container).addView(header, ViewGroup.LayoutParams(120, 120))
        header.layout(0, 0, 120, 120)
        ImageLoadUtils.loadHeaderAvatarByType(activity, VideoInfo.ModelInfoBean().apply { avatarUrl = gif.path }, header)
        TestServer.await {
            // Each check draws the header into a fresh 120 by 120 bitmap and samples (60, 60).
            // This tests what the header actually paints, not which drawable it holds.
            val drawn = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
            header.draw(Canvas(drawn))
            drawn.getPixel(60, 60) == Color.GREEN
        }
    }

    @Test
    fun diskCacheManagerClearsTheImageCache() {
        // A file under image_manager_disk_cache in the external cache directory; clearAllCache
        // must remove both it and its folder.
        val cached = File(activity.externalCacheDir, "image_manager_disk_cache/entry.0")
        cached.parentFile!!.mkdirs()
        cached.writeText("x")
        DiskCacheManager.getInstance().clearAllCache(activity)
        assertFalse(cached.exists())
        assertEquals(false, cached.parentFile!!.exists())
    }
}
