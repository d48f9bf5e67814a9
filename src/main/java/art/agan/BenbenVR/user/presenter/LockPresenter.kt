/*
 * Sends lock requests for ConfirmPwdActivity: changing the password, and opening the lock with or
 * without a duration. Each method builds an OkGo POST and adds its form fields in an apply block.
 * It then executes the request with a DialogCallback bound to the presenter's view. Only on
 * success is the matching view method called, through a null-safe view, so nothing happens on
 * screen if the view is gone. Both open variants post to the same path.
 */
package art.agan.BenbenVR.user.presenter

import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.user.activity.ConfirmPwdActivity
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

class LockPresenter : BasePresenter<ConfirmPwdActivity>() {

    /**
     * 修改密码
     */
    fun changePassword(type: Int, oldPassword: String, password: String) {
        OkGo.post<LzyResponse<Any>>("https://app.vrclient.example/lock/changePwd").apply {
            params("type", type)
            params("oldPassword", oldPassword)
            params("newPassword", password)
        }.execute(object : DialogCallback<LzyResponse<Any>>(view) {
            // Only the success path is overridden, so failures are left entirely to DialogCallback
            // and the view is not notified of them.
            override fun onSuccess(response: Response<LzyResponse<Any>>) {
                super.onSuccess(response)
                view?.finishPwdFlow()
            }
        })
    }
    /**
     * 开启锁（带上持续时间）
     */
    fun openLockWithDuration(type: Int, duration: Int, password: String) {
        OkGo.post<LzyResponse<Any>>("https://app.vrclient.example/lock/openLock").apply {
            params("type", type)
            // The duration parameter is what separates this request from openLock, which posts the
            // same type and password without it.
            params("duration", duration)
            params("password", password)
        }.execute(object : DialogCallback<LzyResponse<Any>>(view) {
            override fun onSuccess(response: Response<LzyResponse<Any>>) {
                super.onSuccess(response)
                view?.openLockSuccess()
            }
        })
    }

    /**
     * 开启锁（不带上持续时间）
     */
    fun openLock(type: Int, password: String) {
        OkGo.post<LzyResponse<Any>>("https://app.vrclient.example/lock/openLock").apply {
            params("type", type)
            params("password", password)
        }.execute(object : DialogCallback<LzyResponse<Any>>(view) {
            override fun onSuccess(response: Response<LzyResponse<Any>>) {
                super.onSuccess(response)
                view?.openLockSuccess()
            }
        })
    }
}
