/*
 * Collects the new unlock code for the teenager-mode time lock and passes it on for confirmation.
 * The caller's LockBean arrives under "TIME_LOCK_BEAN" and is read once in onCreate. When PwdCode
 * reports a finished input, a new LockBean is built from that bean plus the typed code and sent to
 * ConfirmPwdActivity under the same key. The companion holds the live instance so other screens
 * can reach it.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.view.PwdCode
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import kotlinx.android.synthetic.main.activity_set_time_pwd.*
import keyboard.InputHelper

/**
 * 青少年模式-时间锁-设置解锁密码
 */
class SetPwdActivity : ExtraActivity(), View.OnClickListener {
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_time_pwd
    }

    override fun initData(b: Bundle?) {}
    var mLockBean: LockBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar is fixed at 45dp high and pushed below the status bar by a top margin
        // equal to the status bar's height.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(this, 45f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params
        mSetPwdActivity = this
        InputHelper.setup(pwdCode)
        // TimeLockActivity sends a bean with type 1 and the chosen minutes, for example "30".
        mLockBean = intent.extras?.getSerializable("TIME_LOCK_BEAN") as LockBean
        ivBack.setOnClickListener(this)
        pwdCode.focusInput()
        // 监听结果
        pwdCode.setOnInputListener(object : PwdCode.InputListener {
            override fun onInput(code: String?) {
                val b = Bundle()
                // With no duration, the old password is kept and the new code goes in as a fourth
                // argument. Otherwise the code replaces the password slot. A bean from
                // TimeLockActivity with duration "30" takes the three-argument branch.
                if (TextUtils.isEmpty(mLockBean?.duration)) {
                    b.putSerializable("TIME_LOCK_BEAN", LockBean(mLockBean?.type!!, mLockBean?.duration, mLockBean?.password, pwdCode.getPhoneCode()))
                } else {
                    b.putSerializable("TIME_LOCK_BEAN", LockBean(mLockBean?.type!!, mLockBean?.duration, pwdCode.getPhoneCode()))
                }
                startActivity(ConfirmPwdActivity::class.java, b)
            }
            override fun onClear() {

            }

        })
    }

    /**
     * Only the back icon is registered here, so every handled click closes the screen.
     */
    override fun onClick(p: View?) {
        when (p?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    companion object {
        @JvmStatic
        var mSetPwdActivity: SetPwdActivity? = null
    }
}
