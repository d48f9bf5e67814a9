/*
 * Second step of a phone login: it shows the number passed in, takes a verification code, and
 * calls the presenter's login with phone, code and the text of et_input_code. The call is made
 * only when the code is non-empty and the agreement flag from the intent is set. initData reads
 * the extras and wires up the code box, onClick checks the input and submits it, and goToMain
 * clears the activity stack before opening the main screen.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.user.presenter.CodeLoginPresenter
import art.agan.BenbenVR.view.PhoneCode
import click.OnClick
import click.SingleClick
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ActivityStack
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import keyboard.InputHelper
import kotlinx.android.synthetic.main.activity_code_login.*

class CodeLoginActivity : MVPActivity<CodeLoginPresenter>(), View.OnClickListener {
    // Filled from the PHONE extra in initData; shown with a +86 prefix and passed unchanged to
    // login.
    var phone: String? = ""
    // Carries the agreement checkbox state from the previous screen; login is only attempted when
    // it is true.
    var isChecked = false;
    override fun initData(savedInstanceState: Bundle?) {

        // The top padding adds the status bar height to the 16dp inset so the back button sits
        // below the status bar under the overlapping title type.
        ivBack.setPadding(DensityUtil2.dp2px(this,16f), DensityUtil2.dp2px(this,16f)+StatusBarUtils.getStatusBarHeight(this), DensityUtil2.dp2px(this,16f), DensityUtil2.dp2px(this,16f))
        ivBack.setOnClickListener {
            finish()
        }
        var bundle: Bundle? = intent.extras
        phone = bundle?.getString("PHONE")
        isChecked = bundle?.getBoolean("IS_CHECKED") as Boolean
        tvPhone.setText("+86 $phone")
        InputHelper.showSoftInput(mPhoneCode)
        mPhoneCode.setOnInputListener(object :
            PhoneCode.InputListener {
            override fun onComplete(code: String?) {
                // 输入满4位验证码后收起键盘
                if (code != null && code.length==4) {
                    InputHelper.hideSoftInput(mPhoneCode)
                }
            }

            override fun onIncomplete() {

            }
        })
    }

    @OnClick(R.id.tvConfirm)
    @SingleClick
    override fun onClick(v: View?) {
        when (v) {
            tvConfirm -> {

                val code =
                    mPhoneCode.phoneCode

                // An empty code stops here with a toast, so the agreement check below is only
                // reached once some code has been entered.
                if (TextUtils.isEmpty(code)){
                    showToast("请输入验证码")
                    return
                }
                if (isChecked) {
                    p.login(
                        phone,
                        code,
                        et_input_code.text.toString()
                    )
                } else {
                    showToast("请勾选同意《用户协议》和《隐私政策》登录 ")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mPhoneCode.focusInput()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_code_login
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * 关闭所有页面并进入首页
     */
    fun goToMain(userId: Int) {
        // Finishing every stacked activity first leaves MainActivity as the only screen, so
        // pressing back does not return into the login flow.
        ActivityStack.finishAll()
        open(MainActivity::class.java)
    }

}
