/*
 * Posts payout account details for three binding kinds. Each is a DialogCallback POST with failure
 * text 绑定失败, and on success the view is cast to the matching activity to call its onBindSuccess.
 * The view is typed as a plain Activity so one presenter serves all three pages. Only the WeChat
 * path also sends BindWechatOkEvent on the bus.
 */
package art.agan.BenbenVR.user.presenter

import android.app.Activity
import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.model.event.BindWechatOkEvent
import art.agan.BenbenVR.user.activity.BindAliActivity
import art.agan.BenbenVR.user.activity.BindBankActivity
import art.agan.BenbenVR.user.activity.BindWechatActivity
import com.android.base.model.LzyResponse
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

// 说明：绑定提现账户（微信、支付宝、银行卡）的 Presenter，三个绑定页共用；服务器保存后由各页的 onBindSuccess 收尾。
class BindPresenter : BasePresenter<Activity>() {

    /** 微信授权码交给服务器绑定微信；绑定成功通知提现页（BindWechatOkEvent） */
    fun sendCodeToServer(code: String) {
        OkGo.post<LzyResponse<Any>>("https://api.vrapp.example/user/base/bindWechat")
            .params("code", code)
            .execute(object : DialogCallback<LzyResponse<Any>>(view, "绑定失败") {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    super.onSuccess(response)
                    // The event is sent before the cast, so bus listeners learn of the bind even
                    // when the view is not a BindWechatActivity or is null.
                    Bus.send(BindWechatOkEvent())
                    (view as? BindWechatActivity)?.onBindSuccess()
                }
            })
    }

    /** 绑定支付宝账号 */
    fun bindAlipay(account: String, realName: String, idCard: String) {
        OkGo.post<LzyResponse<Any>>("https://api.vrapp.example/user/base/bindAlipay")
            .params("account", account)
            .params("realName", realName)
            .params("idCard", idCard)
            .execute(object : DialogCallback<LzyResponse<Any>>(view, "绑定失败") {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    // as? gives null when the view is another page or gone, so onBindSuccess is
                    // skipped instead of throwing.
                    super.onSuccess(response)
                    (view as? BindAliActivity)?.onBindSuccess()
                }
            })
    }

    /** 绑定银行卡 */
    fun bindBank(bankNum: String, realName: String, idCard: String) {
        // Differs from the Alipay call only in endpoint and in sending bankNum; realName and
        // idCard accompany the account in both.
        OkGo.post<LzyResponse<Any>>("https://api.vrapp.example/user/base/bindBank")
            .params("bankNum", bankNum)
            .params("realName", realName)
            .params("idCard", idCard)
            .execute(object : DialogCallback<LzyResponse<Any>>(view, "绑定失败") {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    super.onSuccess(response)
                    (view as? BindBankActivity)?.onBindSuccess()
                }
            })
    }
}
