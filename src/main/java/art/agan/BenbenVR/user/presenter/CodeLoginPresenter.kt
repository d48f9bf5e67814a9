/*
 * Logs in with a phone number, SMS code and invite code; on success it stores the returned user
 * and token in UserSession and opens the main screen with the user's id. The request dialog is
 * bound to the current view.
 */
package art.agan.BenbenVR.user.presenter

import app.storage.UserSession
import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.model.UserInfo
import art.agan.BenbenVR.user.activity.CodeLoginActivity
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

/**
 * 验证码登录: 成功后保存用户与 token, 进入首页
 */
class CodeLoginPresenter : BasePresenter<CodeLoginActivity>() {

    fun login(phone: String?, code: String, inviteCode: String) {
        OkGo.post<LzyResponse<UserInfo>>("https://api.example/user/base/login")
            .params("phone", phone)
            .params("code", code)
            .params("inviteCode", inviteCode)
            .execute(object : DialogCallback<LzyResponse<UserInfo>>(view) {
                override fun onSuccess(response: Response<LzyResponse<UserInfo>>) {
                    // If the view is gone when the response arrives, nothing is saved and no
                    // screen opens.
                    val activity = view ?: return
                    val body = response.body()
                    // The session is saved before navigation, so it is already stored when the
                    // main screen is opened.
                    UserSession.saveUserInfo(activity, body.data, body.token)
                    activity.goToMain(body.data.id)
                }
            })
    }
}
