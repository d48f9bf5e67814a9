/*
 * Covers pictures and videos in the me tab: replacing the avatar, saving it and the QR code to the
 * gallery, and filling the VR-shoot application with one image and one video. Files come from
 * photo, which writes a solid red PNG of a given size into the cache dir, or from raw bytes. They
 * are chosen in pick through the PictureSelector library's own activity and grid fragment. Uploads
 * are checked through server.user and server.uploads, read under the server's lock. Gallery saves
 * are checked by counting the insert statements the shadow content resolver recorded.
 */
package art.agan.BenbenVR

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.storage.UserSession
import art.agan.BenbenVR.me.activity.LookPicActivity
import art.agan.BenbenVR.me.activity.MyProfileActivity
import art.agan.BenbenVR.user.activity.MineQrCodeActivity
import art.agan.BenbenVR.user.activity.ServiceRecordActivity
import com.luck.picture.lib.PictureSelectorFragment
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import art.agan.BenbenVR.MeFixtures.meTab
import art.agan.BenbenVR.MeFixtures.next
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The screens that pick, upload, show and save pictures and videos: the avatar, the QR code, the VR-shoot application. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeImagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    companion object {
        /**
         * The last picker start time, on SystemClock.elapsedRealtime. It lives in the companion so
         * that it outlives each test instance, since JUnit creates a new instance per test.
         */
        private var pickerClock = 0L
        /**
         * The okgo.baseUrl property as it was before the class ran, or null when it was unset.
         */
        private var serverBefore: String? = null

        /**
         * Native graphics give this class a sandbox of its own, so a server stand-in of its own: the app's requests
         * go to it while the class runs, then back to the one the other classes share.
         */
        @JvmStatic
        @BeforeClass
        fun keepTheSharedServer() {
            serverBefore = System.getProperty("okgo.baseUrl")
        }

        @JvmStatic
        @AfterClass
        fun backToTheSharedServer() {
            // Puts back the saved value, or clears the property when there was none, so later
            // classes send their requests to the shared server.
            serverBefore?.let { System.setProperty("okgo.baseUrl", it) } ?: System.clearProperty("okgo.baseUrl")
        }
    }



    /**
     * Grants the older storage permissions together with the per-media read permissions and the
     * camera, before any screen asks for them.
     */
    private fun grantAll() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    /**
     * Writes a width-by-height bitmap, filled red, as a PNG at full quality into the cache dir and
     * returns the file.
     */
    private fun photo(name: String, width: Int, height: Int) = File(app.cacheDir, name).apply {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Taps [opener] on [from], then in the picture picker it opens picks the file as the user would tick it, and taps
     * done. The picker takes a start within 600 ms of the one before for a double tap, on a clock that runs again
     * from near 0 in each test while its last start is kept: the clock is moved on past the last start first.
     */
    private fun pick(from: Activity, opener: Int, file: File) {
        // Example: with pickerClock at 5000 from an earlier test and the clock now at 100,
        // pickerClock becomes 6000 and the looper idles 5900 ms. This start then lands 1000 ms
        // after the last one, outside the 600 ms window.
        pickerClock = maxOf(pickerClock, SystemClock.elapsedRealtime()) + 1000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pickerClock - SystemClock.elapsedRealtime()))
        from.findViewById<View>(opener).performClick()
        TestServer.later() // the permission request
        // The picker is started only after the permission step, so next waits for its start before
        // building it.
        val picker = next<PictureSelectorSupporterActivity>(from)
        // The picker must host exactly one grid fragment; single() fails the test otherwise.
        val grid = picker.supportFragmentManager.fragments.filterIsInstance<PictureSelectorFragment>().single()
        // Ticks the file through the grid's own selection method, as a user tap would.
        grid.confirmSelect(LocalMedia.generateLocalMedia(app, file.path), false)
        picker.findViewById<View>(com.luck.picture.lib.R.id.ps_complete_select).performClick()
    }

    /**
     * Counts PNG inserts into the external images collection. Tests compare the count before and
     * after, so saves made earlier in the sandbox do not matter.
     */
    private fun savedToGallery() = shadowOf(app.contentResolver).insertStatements
        .count { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI && it.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE) == "image/png" }

    @Test
    fun theAvatarIsPickedCroppedUploadedShownAndSavedToTheGallery() {
        val id = PayAccounts.login("换头像")
        grantAll()
        val me = meTab()
        me.requireView().findViewById<View>(R.id.tvEditProfile).performClick()
        val profile = next<MyProfileActivity>(me.requireActivity())
        profile.findViewById<View>(R.id.layoutAvatar).performClick()
        val look = next<LookPicActivity>(profile)

        // The 60 by 40 photo is not square, so an upload with equal width and height shows that
        // the crop ran.
        pick(look, R.id.tvReplace, photo("portrait.png", 60, 40))
        // The avatar URL contains the upload path with the user's id once the new upload has
        // replaced it.
        TestServer.await { synchronized(server) { server.user(id).get("avatarUrl").asString }.contains("/upload/$id/") }
        val url = synchronized(server) { server.user(id).get("avatarUrl").asString }
        val uploaded = server.uploads[url]!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(uploaded.width, uploaded.height) // cropped square
        // Both the stored session and the profile page must take the new URL.
        TestServer.await { UserSession.getUserInfo(app)!!.avatarUrl == url && profile.p.userInfo.avatarUrl == url }
        TestServer.await { look.findViewById<ImageView>(R.id.imageView).drawable != null }

        val before = savedToGallery()
        look.findViewById<View>(R.id.tvSave).performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // One save adds exactly one PNG insert.
        assertEquals(before + 1, savedToGallery())
    }

    @Test
    fun savingAnAvatarThatIsNotThereSaysSo() {
        PayAccounts.login("没有头像")
        grantAll()
        // Opened straight from an intent, with no avatar set for this user, so saving has nothing
        // to store.
        val look = TestServer.open<LookPicActivity>(Intent(app, LookPicActivity::class.java))
        look.findViewById<View>(R.id.tvSave).performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "保存失败" }
        // The progress view must be hidden again after the failure.
        assertEquals(View.GONE, look.findViewById<View>(R.id.mProgress).visibility)
    }

    @Test
    fun theQrCodeIsShownAndSavedToTheGallery() {
        PayAccounts.login("二维码")
        grantAll()
        val me = meTab()
        me.requireView().findViewById<View>(R.id.tvQrCode).performClick()
        val page = next<MineQrCodeActivity>(me.requireActivity())
        TestServer.await { page.findViewById<ImageView>(R.id.ivQrCode).drawable != null }
        assertTrue(page.p.codeStr.contains("/qrcode/mini?type=1&userId="))

        val before = savedToGallery()
        page.findViewById<View>(R.id.tvSave).performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals(before + 1, savedToGallery())
    }

    @Test
    fun theVrShootApplicationTakesOneImageAndOneVideo() {
        val id = PayAccounts.login("想拍VR")
        grantAll()
        // Reads a count from the server's user record, giving 0 when the key is absent.
        fun stored(key: String) = synchronized(server) { server.user(id).get(key)?.asInt ?: 0 }
        val me = meTab()
        me.requireView().findViewById<View>(R.id.tvVrApply).performClick()
        val page = next<ServiceRecordActivity>(me.requireActivity())
        fun state(viewId: Int) = page.findViewById<TextView>(viewId).text.toString()
        // The binding row is done from the start. The image and video rows show the to-do text
        // until something is uploaded.
        TestServer.await { state(R.id.tvBindState) == "已完成" }
        assertEquals("去完成", state(R.id.tvImageNum))
        assertEquals("去完成", state(R.id.tvVideoNum))

        // not complete yet: the server refuses the application
        page.findViewById<View>(R.id.btnWithdrawal).performClick()
        // Applying before both uploads are done is refused with the complete-your-materials toast.
        TestServer.await { ShadowToast.getTextOfLatestToast() == "请先完成认证资料" }

        pick(page, R.id.tvImageNum, photo("me.png", 40, 40))
        TestServer.await { state(R.id.tvImageNum) == "已完成" }
        assertEquals(1, stored("uploadImgCnt"))

        // The video is 2048 bytes counting 0, 1, 2 and so on, wrapped to a byte, so its size can
        // be matched exactly on the server.
        pick(page, R.id.tvVideoNum, File(app.cacheDir, "me.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) })
        TestServer.await { state(R.id.tvVideoNum) == "已完成" }
        assertEquals(1, stored("uploadVideoCnt"))
        // Exactly one upload under this user's path may end in me.mp4.
        val video = server.uploads.entries.single { it.key.contains("/upload/$id/") && it.key.endsWith("me.mp4") }
        assertEquals(2048, video.value.size)

        page.findViewById<View>(R.id.btnWithdrawal).performClick()
        TestServer.await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_pos) != null }
        // Applying once both are done asks for confirmation, and the positive button sends the
        // application.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_pos).performClick()
        assertEquals("审批中", state(R.id.btnWithdrawal))
        // applyStatus 2 on the server goes with the in-approval text on the button.
        assertEquals(2, stored("applyStatus"))
    }
}
