/*
 * Binds a WeChat account across the bus. initData subscribes to WechatCodeGotEvent before any auth
 * request can be sent, and the confirm tap sends the request to WeChat. Each code received is
 * handed to BindPresenter.sendCodeToServer, whose success calls onBindSuccess. The subscription
 * lives from initData until onDestroy unregisters it.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import app.config.AppConstants
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.event.WechatCodeGotEvent
import art.agan.BenbenVR.user.presenter.BindPresenter

import click.OnClick
import click.SingleClick

import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_bind_wechat.*

/**
 * 绑定微信: 向微信请求授权, WXEntryActivity 把授权码以 WechatCodeGotEvent 送回, 交给服务器绑定;
 * 绑定成功后 BindPresenter 发出 BindWechatOkEvent, 本页关闭.
 */
class BindWechatActivity : MVPActivity<BindPresenter>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_wechat
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The title bar is fixed at 45dp tall, and its top margin equals the status bar height so
        // it sits below the status bar.
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil2.dp2px(this, 45f)
        )
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params
        subscribeWechatCode()
    }

    private fun subscribeWechatCode() {
        // registerInBus(this) ties the subscription to this activity, so Bus.unregister(this) can
        // end it. Every WechatCodeGotEvent received while the page is open starts a bind request.
        Bus.observe<WechatCodeGotEvent>().subscribe { onWechatCodeGot(it) }.registerInBus(this)
    }

    private fun onWechatCodeGot(event: WechatCodeGotEvent) {
        p.sendCodeToServer(event.code)
    }

    @SingleClick
    @OnClick(R.id.ivBack, R.id.tvConfirm)
    override fun onClick(view: View?) {
        when (view) {
            ivBack -> {
                finish()
            }

            tvConfirm -> {
                // The API object is created and registered with the app id on each tap, so nothing
                // is kept between taps.
                val api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, true)
                api.registerApp(AppConstants.WX_APP_ID)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // The state value is returned unchanged in WeChat's auth response along with the
                // code.
                req.state = "bind_wechat"
                // 没有微信客户端接下请求时, 不会有授权码回来
                if (!api.sendReq(req)) {
                    ToastUtils.showShortToast(this, "请先安装微信")
                }
            }
        }
    }

    fun onBindSuccess() {
        ToastUtils.showShortToast(this, "绑定成功")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops bus events from reaching this activity after it is destroyed.
        Bus.unregister(this)
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }
}
