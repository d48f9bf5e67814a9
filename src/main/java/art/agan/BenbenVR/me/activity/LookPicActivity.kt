/*
 * Shows the signed-in user's avatar full screen and lets the user save it to the gallery or pick a
 * replacement. loadImage loads the avatar URL from UserSession into a PhotoView with caching off.
 * The shared progress bar is shown before each load or save and hidden when Glide or ImageSaver
 * reports back. Saving downloads the avatar again as a bitmap on a worker thread and hands it to
 * ImageSaver. Replacing asks for permissions, opens a single-image picker and passes the chosen
 * file's path to the presenter's uploadImage.
 */
package art.agan.BenbenVR.me.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.me.presenter.ProfilePresenter
import art.agan.BenbenVR.util.PictureEngines
import app.storage.UserSession
import com.android.base.GlideImageEngine
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import permission.PermissionRequester
import media.ImageSaver
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class LookPicActivity : MVPActivity<ProfilePresenter>() {

    // 头像本地地址
    private var headImagePath: String? = null
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int = R.layout.activity_look_pic
    /**
     * The avatar load starts before the click handlers are set, so the spinner is already visible
     * when the screen appears.
     */
    override fun initData(bundle: Bundle?) {
        loadAvatar()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        // Tapping the photo closes the screen the same way Cancel does; both go through the
        // overridden finish and its animation.
        findViewById<PhotoView>(R.id.imageView).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvReplace).setOnClickListener { requestPickPermission() }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            findViewById<ProgressBar>(R.id.mProgress).visibility = View.VISIBLE
            // API 23 及以上先申请存储权限，其余直接保存
            when {
                // N_MR1 is API 25, so this branch covers API 26 and above; the next one API 23 (M) to 25.
                Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 -> requestSavePermission()
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> requestSavePermission()
                else -> saveImageToGallery()
            }
        }
    }

    private fun loadAvatar() {
        findViewById<ProgressBar>(R.id.mProgress).visibility = View.VISIBLE
        // loadImage runs only when both the stored user info and its avatarUrl are non-null.
        UserSession.getUserInfo(this)?.let { user ->
            user.avatarUrl?.let { avatarUrl ->
                loadImage(avatarUrl)
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun requestSavePermission() {
        // Saving needs both storage permissions. The lambda checks only allGranted, so granting
        // just one of them takes the toast branch and nothing is saved.
        PermissionRequester.init(mContext)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { allGranted: Boolean, grantedList: List<String>, deniedList: List<String> ->
                if (allGranted) {
                    saveImageToGallery()
                } else {
                    ToastUtils.showShortToast(mContext, "请打开SD卡读写权限")
                }
            }
    }

    private fun saveImageToGallery() {
        // Glide's submit().get() blocks until the download finishes, so the fetch and the save run
        // on a new thread instead of the main thread.
        Thread {
            try {
                // The avatar is fetched again as a Bitmap instead of reusing the PhotoView's
                // drawable, with the URL read from UserSession at this moment.
                val bitmap = Glide.with(this).asBitmap().load(UserSession.getUserInfo(this)?.avatarUrl).submit().get()
                bitmap?.let {
                    ImageSaver.save(this, bitmap, object : ImageSaver.ImageSaveCallback {
                        override fun onSaveSuccess() {
                            // Views are touched only through runOnUiThread, which keeps the
                            // progress bar and toast updates on the main thread.
                            runOnUiThread {
                                findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
                                showToast("保存成功") }
                        }
                        override fun onSaveFailure() {
                            runOnUiThread {
                                findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
                                showToast("保存失败") }
                        }
                    })
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                // No avatar URL or a failed download: the spinner goes and the failure is told
                e.printStackTrace()
                runOnUiThread {
                    findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
                    showToast("保存失败") }
            }
        }.start()
    }

    @SuppressLint("WrongConstant")
    private fun requestPickPermission() {
        // Replacing asks for CAMERA as well as both storage permissions; as with saving, only a
        // full grant opens the picker.
        PermissionRequester.init(mContext)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .request { allGranted: Boolean, grantedList: List<String>, deniedList: List<String> ->
                if (allGranted) {
                    PictureSelector.create(this@LookPicActivity)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideImageEngine.getInstance())
                        .setSandboxFileEngine(PictureEngines.UriToFileEngine())
                        .setCompressEngine(PictureEngines.CompressEngine())
                        .setCropEngine(PictureEngines.CropEngine())
                        .setMaxSelectNum(1)
                        .setCameraImageFormatForQ("image/png")
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: ArrayList<LocalMedia?>) {
                                // The path is picked in the order compressed, cropped, original.
                                // An item that was cropped and then compressed uploads
                                // compressPath, one that was only cropped uploads cutPath, and an
                                // untouched one uploads its path.
                                headImagePath = if (result[0]!!.isCompressed) {
                                    result[0]!!.compressPath
                                } else if (result[0]!!.isCut) {
                                    result[0]!!.cutPath
                                } else {
                                    result[0]!!.path
                                }

                                // Upload runs only for a non-empty path; the chosen path is also
                                // kept in headImagePath.
                                if (!result.isNullOrEmpty() && headImagePath != null && headImagePath!!.isNotEmpty()) {
                                    p.uploadImage(0, headImagePath)
                                }
                            }

                            // Closing the picker without a choice does nothing.
                            override fun onCancel() {}
                        })
                } else {
                    ToastUtils.showShortToast(mContext, "请打开SD卡读写权限")
                }
            }
    }


    /**
     * Every exit, including Cancel and tapping the photo, plays the common_activity_in and
     * common_activity_out animations after super.finish().
     */
    override fun finish() {
        super.finish()
        this.overridePendingTransition(R.anim.common_activity_in,R.anim.common_activity_out)
    }

    fun loadImage(url:String){
        // Memory and disk caches are both skipped, so each call downloads the avatar again and a
        // new avatar stored under the same URL is not served from cache.
        val options = RequestOptions()
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(this)
            .load(url)
            .apply(options)
            .listener(object :RequestListener<Drawable>{
                // On failure only the spinner is hidden; returning false leaves Glide to apply its
                // normal failure handling to the target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide set the drawable on the PhotoView itself once the
                    // spinner is hidden.
                    findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
                    return false
                }

            })
            .into(findViewById<PhotoView>(R.id.imageView))
    }
}
