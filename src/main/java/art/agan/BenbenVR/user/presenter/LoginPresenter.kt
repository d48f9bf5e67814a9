/*
 * Runs two login paths for an ExtraActivity view. sendCode posts the phone number and, once the
 * server accepts it, opens CodeLoginActivity with the phone and the checkbox state in a Bundle.
 * quickLogin builds a verify helper around a token listener, attaches a custom login view with an
 * invite-code field, and then asks for a login token.
 */
package art.agan.BenbenVR.user.presenter

import android.os.Bundle
import android.widget.EditText
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.umlogin.config.BaseLoginView
import art.agan.BenbenVR.umlogin.config.Constant
import art.agan.BenbenVR.user.activity.CodeLoginActivity
import com.android.base.model.LzyResponse
import com.android.base.tools.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import mvp.BasePresenter

/**
 * 登录: 发送短信验证码(LoginActivity), 一键登录(QuickLoginActivity)
 */
class LoginPresenter : BasePresenter<ExtraActivity>() {

    /**
     * 发送验证码, 成功后进入验证码登录页
     */
    fun sendCode(phone: String, isChecked: Boolean) {
        OkGo.post<LzyResponse<Any>>("https://api.example/user/base/sendCode")
            .params("phone", phone)
            .execute(object : DialogCallback<LzyResponse<Any>>(view) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    // The keys "PHONE" and "IS_CHECKED" are how the next screen receives the
                    // number and the checkbox state.
                    val bundle = Bundle()
                    bundle.putString("PHONE", phone)
                    bundle.putBoolean("IS_CHECKED", isChecked)
                    // With the view already gone, the code was still sent but no screen opens.
                    view?.startActivity(CodeLoginActivity::class.java, bundle)
                }
            })
    }

    /**
     * 一键登录: 显示授权页, 取不到本机号码时提示使用其他方式
     */
    fun quickLogin() {
        // Without a view, no helper is built and no token is requested.
        val activity = view ?: return
        val verifyHelper = UMVerifyHelper.getInstance(activity, object : UMTokenResultListener {
            override fun onTokenSuccess(result: String) {
                // 本机号码登录需要运营商网络, 这里取不到 token
            }

            override fun onTokenFailed(result: String) {
                // A failed token request only shows a toast; the user stays on the current screen.
                ToastUtils.showShortToast(activity, "本机号码登录失败，请使用其他方式登录")
            }
        })
        // The custom view is set up before the token request, so the authorization page uses it.
        // The invite field is a new EditText built on the activity.
        BaseLoginView.create(Constant.UI_TYPE.CUSTOM_VIEW, activity, verifyHelper).setInviteInput(EditText(activity))
        // 5000 is the timeout passed with the token request.
        verifyHelper.getLoginToken(activity, 5000)
    }
}
