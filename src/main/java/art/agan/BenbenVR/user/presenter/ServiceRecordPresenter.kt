/*
 * Issues the network calls of a service-apply screen: reading the current apply info, uploading a
 * file or a video, and submitting the VR apply. Each upload takes an optional callback that
 * receives the server's returned data as text. The two nested callback classes carry that listener
 * and pass the text 上传失败 to DialogCallback. Plain files go as an OkGo form parameter, while videos
 * are sent in a hand-built multipart body with a video/mp4 part. The submit response is passed to
 * the activity unprocessed.
 */
package art.agan.BenbenVR.user.presenter

import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.ServiceInfo
import art.agan.BenbenVR.user.activity.ServiceRecordActivity
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

// 说明：服务申请 Presenter。仅负责接口请求与回调。

class ServiceRecordPresenter : BasePresenter<ServiceRecordActivity>() {
    fun loadServiceInfo() {
        OkGo.get<LzyResponse<ServiceInfo?>>("https://api.vrapp.example/serve/getApplyInfo")
                .execute(object : JsonCallback<LzyResponse<ServiceInfo?>>(view) {
                    override fun onSuccess(response: Response<LzyResponse<ServiceInfo?>>) {
                        // A missing body or null data falls back to an empty ServiceInfo, so the
                        // view always receives an object. There is no early return; the ?. call
                        // simply skips a view that is gone.
                        view?.showServiceInfo(response.body()?.data ?: ServiceInfo())
                    }
                })
    }

    /**
     * type is sent unchanged beside the file, and the server's answer reaches successCallback
     * through UploadFileCallback.
     */
    fun uploadFile(path: String?, type: Int, successCallback: ((String)->Unit)? = null) {
        OkGo.post<LzyResponse<*>>("https://api.vrapp.example/file/userUpload")
                .params("file", File(path))
                .params("type", type)
                .execute(UploadFileCallback(successCallback, view))
    }

    /**
     * A nested class without inner, so it keeps no link to the presenter, only the listener and
     * the activity passed in.
     */
    class UploadFileCallback(private val listener:((String)->Unit)?, activity: ServiceRecordActivity?) : DialogCallback<LzyResponse<*>>(activity, "上传失败") {
        override fun onSuccess(response: Response<LzyResponse<*>>) {
            super.onSuccess(response)
            // data can be any value; toString() passes a returned path string on unchanged, or
            // gives "null" when no data came back.
            val path = response.body().data.toString()
            listener?.invoke(path)
        }

        /**
         * Only defers to DialogCallback; the listener is never called on failure.
         */
        override fun onError(response: Response<LzyResponse<*>>) {
            super.onError(response)
        }

    }

    fun uploadVideo(path: String?, type: Int, successCallback: ((String) -> Unit)? = null) {
        val file = File(path)
        // The body is built by hand so the file part carries its file name and the video/mp4 type,
        // with type sent as a plain text field.
        val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type.toString())
                .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("video/mp4"), file))
                .build()
        // upRequestBody sends the prebuilt multipart body as it is, in place of OkGo params.
        OkGo.post<LzyResponse<*>>("https://api.vrapp.example/file/userUpload")
                .upRequestBody(requestBody)
                .execute(UploadVideoCallback(successCallback, view))
    }

    /**
     * Same handling as UploadFileCallback, kept as a separate class for video uploads.
     */
    class UploadVideoCallback(private val listener: ((String) -> Unit)?, activity: ServiceRecordActivity?) : DialogCallback<LzyResponse<*>>(activity, "上传失败") {
        override fun onSuccess(response: Response<LzyResponse<*>>) {
            super.onSuccess(response)
            val path = response.body().data.toString()
            listener?.invoke(path)
        }

        override fun onError(response: Response<LzyResponse<*>>) {
            super.onError(response)
        }

    }

    /**
     * No fields are sent, and the raw response goes to onApplyResponse for the activity to read.
     */
    fun submitVrApply() {
        OkGo.post<LzyResponse<Any?>>("https://api.vrapp.example/serve/vrApply")
                .execute(object : DialogCallback<LzyResponse<Any?>>(view) {
                    override fun onSuccess(response: Response<LzyResponse<Any?>>) {
                        super.onSuccess(response)
                        view?.onApplyResponse(response)
                    }
                })
    }
}
