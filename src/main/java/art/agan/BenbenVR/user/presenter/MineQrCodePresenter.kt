/*
 * Fetches the user's mini QR code address from the server and saves that image to the device on
 * request. loadQrCode stores the returned string in codeStr and shows it. saveQrCode later reads
 * codeStr, so it depends on a successful load having happened first. The save runs on a new thread
 * because Glide's submit().get() blocks until the bitmap is ready. ImageSaver then reports success
 * or failure, which reaches the view as code 1 or 2.
 */
package art.agan.BenbenVR.user.presenter

import android.app.Activity
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.user.activity.MineQrCodeActivity
import com.android.base.model.LzyResponse
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter
import media.ImageSaver
import media.ImageSaver.ImageSaveCallback
import java.util.concurrent.ExecutionException

// 说明：我的二维码 Presenter。接口 GET /qrCode/mini type=1；单页无列表分页。

class MineQrCodePresenter : BasePresenter<MineQrCodeActivity>() {
    /**
     * Image address from the last successful loadQrCode; read by downloadQrBitmap on a background
     * thread.
     */
    var codeStr = ""
    private fun downloadQrBitmap(activity: Activity) {
        try {
            val futureTarget =
                    Glide.with(activity).asBitmap().load(codeStr).submit()
            val bitmap = futureTarget.get()
            if (bitmap != null) {
                val imageSaveCallback = object : ImageSaveCallback {
                    override fun onSaveSuccess() {
                        // 1 tells the view the save worked, and 2 below tells it the save failed.
                        view?.showSaveResult(1)            }
                    override fun onSaveFailure() {
                        view?.showSaveResult(2)
                    }
                }
                ImageSaver.save(activity, bitmap, imageSaveCallback)
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
    }

    /**
     * 加载二维码
     */
    fun loadQrCode(userId: String?) {
        OkGo.get<LzyResponse<String>>("https://api.vrapp.example/qrCode/mini")
                .params("type", 1)
                .params("userId", userId)
                .execute(object : JsonCallback<LzyResponse<String>>(view) {
                    override fun onSuccess(response: Response<LzyResponse<String>>) {
                        if (view == null) {
                            return
                        }
                        // toString() turns a null data field into the text "null" instead of
                        // failing.
                        codeStr = response.body().data.toString()
                        view?.showCode(codeStr)
                    }

                    // Errors are left to JsonCallback; the view is not told, and codeStr keeps its
                    // previous value.
                    override fun onError(response: Response<LzyResponse<String>>?) {
                        super.onError(response)

                    }
                })
    }

    fun saveQrCode(activity: Activity) {
        // Each call starts its own thread, since downloadQrBitmap blocks while Glide loads the
        // image.
        val thread = Thread { downloadQrBitmap(activity) }
        thread.start()
    }
}
