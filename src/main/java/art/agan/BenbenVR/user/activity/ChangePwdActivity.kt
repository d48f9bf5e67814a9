/*
 * Checks the user's current lock password before letting them set a new one. onCreate places the
 * title bar below the status bar, reads a LockBean from the "TIME_LOCK_BEAN" extra, focuses the
 * PwdCode field and, on each complete entry, asks the presenter to verify it against the bean's
 * lock type. verifyOldPwdSuccess forwards the lock type and the entered password to
 * SetPwdActivity, while verifyOldPwdFail shows an error and empties the field. A static companion
 * field refers to this instance from onCreate until its own onDestroy.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.me.activity.FeedbackActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.user.presenter.PChangePwd
import art.agan.BenbenVR.view.PwdCode
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import keyboard.InputHelper
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : MVPActivity<PChangePwd>(), View.OnClickListener {

    var mLockBean: LockBean? = null

    fun verifyOldPwdSuccess(password: String?) {
        val bundle = Bundle()
        // The second argument is left empty and the entered old password goes third, so
        // SetPwdActivity receives the lock type and the old password together.
        val lockBean = LockBean(mLockBean?.type as Int, "", password)
        bundle.putSerializable("TIME_LOCK_BEAN", lockBean)
        startActivity(SetPwdActivity::class.java, bundle)
    }

    fun verifyOldPwdFail() {
        showToast("原密码错误")
        // Emptying the field lets the user retype from scratch rather than edit the rejected
        // entry.
        pwdCode.clearInput()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(this, 45f))
        // A top margin equal to the status bar height keeps the 45dp title bar from being drawn
        // under the status bar in the overlapping title mode.
        params.topMargin = StatusBarUtils.getStatusBarHeight(this@ChangePwdActivity)
        layoutTitleBar!!.layoutParams = params

        mChangePwdActivity = this

        InputHelper.setup(pwdCode)
        val extras = intent.extras
        // This screen needs the extra: the non-null cast does not accept a missing bean.
        mLockBean = extras?.getSerializable("TIME_LOCK_BEAN") as LockBean
        ivBack!!.setOnClickListener(this)
        tvForgetPwd!!.setOnClickListener(this)

        //弹出软键盘
        pwdCode.focusInput()
        pwdCode.setOnInputListener(object : PwdCode.InputListener {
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
            R.id.ivBack -> finish()
            R.id.tvForgetPwd -> startActivity(FeedbackActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check means that destroying an older instance does not clear a newer one
        // that has already replaced the reference.
        if (mChangePwdActivity === this) mChangePwdActivity = null
    }


    // Lets other screens reach the live instance, for example to finish it.
    companion object InstanceHolder {
        @JvmStatic
        var mChangePwdActivity: ChangePwdActivity? = null
    }

}
