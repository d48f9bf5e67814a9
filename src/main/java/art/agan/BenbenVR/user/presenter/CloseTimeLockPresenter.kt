/*
 * Sends the two time-lock requests of a lock-closing screen and hands each result back to the
 * attached activity. Both methods post type and password through a DialogCallback built on the
 * current view. Each success handler returns early if the view is gone before it calls back.
 * verifyLock only checks the password, and closeLock is the separate request that performs the
 * close.
 */
package art.agan.BenbenVR.user.presenter

import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.user.activity.CloseTimeLockActivity
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

// 说明：关闭时间锁 Presenter。
class CloseTimeLockPresenter : BasePresenter<CloseTimeLockActivity>() {

    /** 关闭时间锁成功后的动作由 View 的 [CloseTimeLockActivity.closeLockSuccess] 决定 */
    fun closeLock(type: Int, password: String) {
        // No response data is read here: any success, whatever the body holds, leads to
        // closeLockSuccess.
        OkGo.post<LzyResponse<Any>>("https://api.vrapp.example/lock/closeLock")
            .params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Any>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    // The DialogCallback success handling runs first, before the view is checked
                    // and called.
                    super.onSuccess(response)
                    if (view == null) {
                        return
                    }
                    view?.closeLockSuccess()
                }
            })
    }

    /**
     * Asks the server whether the password is right. Only a true answer passes it on to
     * verifyPwdSuccess; false shows an error and leaves the lock as it is.
     */
    fun verifyLock(type: Int, password: String?) {
        OkGo.post<LzyResponse<Boolean>>("https://api.vrapp.example/lock/verifyLock")
            .params("type", type)
            .params("password", password)
            .execute(object : DialogCallback<LzyResponse<Boolean>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Boolean>>) {
                    super.onSuccess(response)
                    if (view == null) {
                        return
                    }
                    // A true answer leads to verifyPwdSuccess and false to verifyPwdFail, so the
                    // lock state itself is never changed by this call.
                    val correct = response.body().data
                    if (correct) {
                        // password is nullable, and Kotlin's toString() on a null value gives the
                        // text "null" rather than failing.
                        view?.verifyPwdSuccess(password.toString())
                    } else {
                        view?.verifyPwdFail()
                    }
                }
            })
    }
}
