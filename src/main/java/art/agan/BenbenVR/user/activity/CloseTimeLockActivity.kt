/*
 * Asks for the lock password before turning a lock off, in two steps. Each complete PwdCode entry
 * is sent to the presenter's verifyLock with the lock type from the bean. verifyPwdSuccess then
 * requests closeLock with the same password. closeLockSuccess goes to the list screen that matches
 * the type, finishes the matching success screen through its static reference, and then finishes
 * this screen. Unlike the change-password screen, the LockBean extra is read only if it is
 * present.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.me.activity.FeedbackActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.user.presenter.CloseTimeLockPresenter
import art.agan.BenbenVR.view.PwdCode
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import keyboard.InputHelper

class CloseTimeLockActivity : MVPActivity<CloseTimeLockPresenter>(), View.OnClickListener {

    var mLockBean: LockBean? = null

    fun closeLockSuccess() {
        // A null bean or a null type also takes the else branch, because null == 1 is false.
        if (mLockBean?.type == 1) {
            startActivity(TimeLockActivity::class.java)
            // The safe call means nothing is finished when no success screen is currently alive.
            SetLockSuccessActivity.mSetLockSuccessActivity?.finish()
            finish()
        } else {
            startActivity(NonAgeLockActivity::class.java)
            SetLockNonageSuccessActivity.mSetLockNonageSuccessActivity?.finish()
            finish()
        }
    }

    fun verifyPwdSuccess(password: String) {
        // The password that has just been verified is reused for the close request, so the user
        // types it only once.
        p.closeLock(mLockBean?.type as Int, password)
    }

    fun verifyPwdFail() {
        showToast("密码错误")
        // Emptying the field makes the next attempt start blank.
        findViewById<PwdCode>(R.id.pwdCode).clearInput()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_close_time_pwd
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(this, 45f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        // Same 45dp title bar placement below the status bar as in ChangePwdActivity.
        findViewById<RelativeLayout>(R.id.layoutTitleBar).layoutParams = params
        InputHelper.setup(findViewById<PwdCode>(R.id.pwdCode))
        val extras = intent.extras
        // When the extra is absent, mLockBean stays null and keeps that value for the rest of this
        // screen.
        if (extras?.getSerializable("TIME_LOCK_BEAN") != null) {
            mLockBean = extras?.getSerializable("TIME_LOCK_BEAN") as LockBean
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvForgetPwd).setOnClickListener(this)
        //弹出软键盘
        findViewById<PwdCode>(R.id.pwdCode).focusInput()
        findViewById<PwdCode>(R.id.pwdCode).setOnInputListener(object : PwdCode.InputListener {
            override fun onInput(pwd: String?) {
                //验证密码
                p.verifyLock(mLockBean?.type as Int, pwd)
            }

            override fun onClear() {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Leaving with the back button does not close the lock.
            R.id.ivBack -> finish()
            // The forgot-password link opens the feedback screen, as on the change-password
            // screen.
            R.id.tvForgetPwd -> startActivity(FeedbackActivity::class.java)
        }
    }

}
