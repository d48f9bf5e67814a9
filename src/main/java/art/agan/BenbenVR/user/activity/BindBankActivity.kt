/*
 * Takes a bank card number, the holder's name and an ID card number, toasts and stops if any
 * trimmed field is blank, and passes the three trimmed values to BindPresenter.bindBank.
 * onBindSuccess toasts, starts BindSuccessActivity and finishes this screen, so the form is not
 * left on the back stack.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.event.WechatCodeGotEvent
import art.agan.BenbenVR.user.presenter.BindPresenter

import click.SingleClick
import click.OnClick

import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

import kotlinx.android.synthetic.main.activity_bind_bank.*

class BindBankActivity : MVPActivity<BindPresenter>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_bank
    }

    // The title bar is 45dp tall with a top margin of the status bar height;
    // RelativeLayout.LayoutParams requires its parent to be a RelativeLayout.
    override fun initData(savedInstanceState: Bundle?) {
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil2.dp2px(this, 45f)
        )
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params
    }

    private fun subscribeWechatCode() {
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
                // The first blank field wins: e.g. an empty card number toasts and returns before
                // the name and ID are checked, even if they are blank too.
                if (TextUtils.isEmpty(edtBankNum.text.toString().trim())) {
                    ToastUtils.showShortToast(this, "请输入您的账号")
                    return
                }
                if (TextUtils.isEmpty(edtName.text.toString().trim())) {
                    ToastUtils.showShortToast(this, "请输入姓名")
                    return
                }
                if (TextUtils.isEmpty(edtIdCard.text.toString().trim())) {
                    ToastUtils.showShortToast(this, "请输入身份证")
                    return
                }
                // The values are trimmed again here because the checks above did not keep them, so
                // surrounding spaces never reach the presenter.
                p.bindBank(edtBankNum.text.toString().trim(), edtName.text.toString().trim(), edtIdCard.text.toString().trim())
            }
        }
    }

    fun onBindSuccess() {
        ToastUtils.showShortToast(this, "绑定成功")
        startActivity(BindSuccessActivity::class.java)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the subscriptions tied to this activity through registerInBus, after the base
        // class has finished its own teardown.
        Bus.unregister(this)
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }
}
