/*
 * Sends the entered password and lock type to the lock verification endpoint and passes the
 * server's yes/no answer back to ChangePwdActivity. On a match it hands the password on so the
 * activity can continue with it.
 */
package art.agan.BenbenVR.user.presenter

import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.user.activity.ChangePwdActivity
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

class PChangePwd : BasePresenter<ChangePwdActivity>() {

    fun verifyLock(type: Int, password: String?) {
        OkGo.post<LzyResponse<Boolean>>("https://api.videoapp.example/lock/verifyLock")
            .params("type",type)
            .params("password",password)
            .execute(object : DialogCallback<LzyResponse<Boolean>>(view()) {
                override fun onSuccess(response: Response<LzyResponse<Boolean>>) {
                    super.onSuccess(response)
                    // The response can arrive after the screen is gone, so nothing is delivered
                    // without an attached view.
                    if (view() == null) return
                    val data = response.body().data
                    if (data) {
                        // toString() on a null password yields the text "null", so the activity
                        // always receives a non-null string.
                        view()?.verifyOldPwdSuccess(password.toString())
                    } else {
                        view()?.verifyOldPwdFail()
                    }
                }
            })
    }
}
