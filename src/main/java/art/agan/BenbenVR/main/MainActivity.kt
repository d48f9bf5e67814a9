package art.agan.BenbenVR.main

import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.user.activity.QuickLoginActivity
import com.android.base.frame.title.ETitleType

/**
 * 主页: 承载底部标签页
 */
class MainActivity : ExtraActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.NO_TITLE
    }

    /**
     * 去登录
     */
    fun toLogin() {
        startActivity(QuickLoginActivity::class.java)
    }
}
