/*
 * Final step of setting or changing a lock password: the user enters the password again, and it
 * must match the one carried in the LockBean extra before the presenter is called. The bean's
 * type, duration and oldPassword decide whether the password is changed, a lock is opened with a
 * duration, or a lock is opened without one. finishPwdFlow and openLockSuccess then close earlier
 * screens of the flow through their static instance fields and finish this one; openLockSuccess
 * first opens a success screen.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.user.presenter.LockPresenter
import art.agan.BenbenVR.view.PwdCode
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import keyboard.InputHelper
import kotlinx.android.synthetic.main.activity_confirm_time_pwd.*

class ConfirmPwdActivity : MVPActivity<LockPresenter>(), View.OnClickListener {
    var mConfirmPwdActivity: ConfirmPwdActivity? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_time_pwd
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    // Read from the TIME_LOCK_BEAN extra in onCreate; every branch of the input listener and of
    // openLockSuccess dereferences it.
    var mLockBean: LockBean? = null

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DensityUtil2.dp2px(this, 45f)
        )
        // The 45dp title bar is pushed down by the status bar height so it sits below the status
        // bar.
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params
        mConfirmPwdActivity = this
        InputHelper.showSoftInput(pwdCode)
        var bundle: Bundle? = intent.extras
        mLockBean = bundle?.getSerializable("TIME_LOCK_BEAN") as LockBean
        ivBack.setOnClickListener(this)
        pwdCode.focusInput()
        pwdCode.setOnInputListener(object : PwdCode.InputListener {
            override fun onInput(password: String?) {
                // A mismatch clears the boxes and returns, so nothing is sent until the second
                // entry equals the stored password.
                if (password != mLockBean?.password) {
                    showToast("两次输入的密码不一致")
                    pwdCode.clearInput()
                    return
                }
                // Type 1 is decided by duration and other types by oldPassword. Type 1 with
                // duration "30" calls openLockWithDuration(1, 30, password), and type 1 with an
                // empty duration calls changePassword. Type 2 with oldPassword "1234" calls
                // changePassword, and with an empty one it calls openLock.
                if (mLockBean?.type == 1) {
                    if (TextUtils.isEmpty(mLockBean?.duration)) {
                        p.changePassword(
                            mLockBean?.type as Int,
                            mLockBean?.oldPassword.toString(),
                            mLockBean?.password.toString()
                        )
                    } else {
                        p.openLockWithDuration(
                            mLockBean?.type!!,
                            mLockBean?.duration?.toInt() as Int,
                            mLockBean?.password.toString()
                        )
                    }
                } else {
                    if (!TextUtils.isEmpty(mLockBean?.oldPassword)) {
                        p.changePassword(
                            mLockBean?.type as Int,
                            mLockBean?.oldPassword.toString(),
                            mLockBean?.password.toString()
                        )
                    } else {
                        p.openLock(
                            mLockBean?.type!!,
                            mLockBean?.password.toString()
                        )
                    }
                }

            }

            override fun onClear() {
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    /**
     * 修改 重置密码成功
     */
    fun finishPwdFlow(){
        // The static references from the earlier password screens are finished only if they are
        // set, and then this screen closes.
        if (ChangePwdActivity.mChangePwdActivity != null) {
            ChangePwdActivity.mChangePwdActivity?.finish()
        }
        if (SetPwdActivity.mSetPwdActivity != null) {
            SetPwdActivity.mSetPwdActivity?.finish()
        }
        finish()
        showToast("密码修改成功")
    }

    /**
     * 设置锁成功
     */
    fun openLockSuccess() {
        // Both branches pass the same new LockBean, with the typed code as its password, and
        // differ only in the success screen: type 1 goes to SetLockSuccessActivity and any other
        // type to SetLockNonageSuccessActivity.
        if (mLockBean?.type == 1) {
            val intent = Bundle()
            intent.putSerializable(
                "TIME_LOCK_BEAN",
                LockBean(
                    mLockBean?.type!!,
                    mLockBean?.duration,
                    pwdCode.phoneCode
                )
            )
            // The success screen is started before the earlier lock and password screens are
            // finished, so the flow ends on it rather than on a screen further back.
            startActivity(SetLockSuccessActivity::class.java, intent)
            if (TimeLockActivity.mTimeLockActivity != null) {
                TimeLockActivity.mTimeLockActivity?.finish()
            }
            if (SetPwdActivity.mSetPwdActivity != null) {
                SetPwdActivity.mSetPwdActivity?.finish()
            }
            if (NonAgeLockActivity.mNonAgeLockActivity != null) {
                NonAgeLockActivity.mNonAgeLockActivity?.finish()
            }
            finish()
            showToast("开启成功")
        } else {
            val intent = Bundle()
            intent.putSerializable(
                "TIME_LOCK_BEAN",
                LockBean(
                    mLockBean?.type!!,
                    mLockBean?.duration,
                    pwdCode.phoneCode
                )
            )
            startActivity(SetLockNonageSuccessActivity::class.java, intent)
            if (TimeLockActivity.mTimeLockActivity != null) {
                TimeLockActivity.mTimeLockActivity?.finish()
            }
            if (SetPwdActivity.mSetPwdActivity != null) {
                SetPwdActivity.mSetPwdActivity?.finish()
            }
            if (NonAgeLockActivity.mNonAgeLockActivity != null) {
                NonAgeLockActivity.mNonAgeLockActivity?.finish()
            }
            finish()
            showToast("开启成功")
        }
    }
}
