/*
 * Settings screen with three actions. Feedback opens its own page. About opens a text viewer with
 * a bundled raw resource. Logout ends the session and restarts at the main screen.
 */
package art.agan.BenbenVR.me.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.me.presenter.SettingPresenter
import art.agan.BenbenVR.user.activity.RawTextActivity
import app.storage.UserSession
import com.android.base.tools.ActivityStack

/**
 * 设置: 意见反馈, 关于我们（随应用带的文字）, 退出登录（清除本地用户后回到主页）。
 */
class SettingActivity : MVPActivity<SettingPresenter>(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitle("设置")
        intArrayOf(R.id.tvFeedback, R.id.tvAbout, R.id.tvLogout).forEach { findViewById<View>(it).setOnClickListener(this) }
        // The login user is fetched when the screen opens, independent of any click.
        p.fetchLoginUser()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvFeedback -> startActivity(FeedbackActivity::class.java)
            R.id.tvAbout -> startActivity(Intent(this, RawTextActivity::class.java)
                .putExtra("title", "关于我们").putExtra("raw", R.raw.about_us))
            R.id.tvLogout -> {
                // The order matters: the session is cleared first, then every activity on the
                // stack is finished, then MainActivity starts fresh. No screen that still assumes
                // the old user stays behind.
                UserSession.clearUserSession(this)
                ActivityStack.finishAll()
                startActivity(MainActivity::class.java)
            }
        }
    }
}
