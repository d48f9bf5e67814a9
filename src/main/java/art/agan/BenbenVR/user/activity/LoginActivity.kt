/*
 * Checks the phone number when the get-code button is tapped. A valid number is handed, with the
 * agreement checkbox state, to LoginPresenter.sendCode.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.user.presenter.LoginPresenter
import click.OnClick
import click.SingleClick
import com.android.base.tools.CheckUtils
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 手机号登录: 输入手机号、勾选协议, 获取验证码后进入验证码登录页
 */
class LoginActivity : MVPActivity<LoginPresenter>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitle("手机号登录")
    }

    @OnClick(R.id.tvGetCode)
    @SingleClick
    override fun onClick(v: View?) {
        val phone = etPhone.text.toString().trim()
        // A malformed number stops here with a toast and sends no request. The agreement box is
        // not enforced here but passed on as a boolean, so the presenter decides what an unticked
        // box means.
        if (!CheckUtils.isMobile(phone)) {
            showToast("请输入正确的手机号")
            return
        }
        p.sendCode(phone, cbAgree.isChecked)
    }
}
