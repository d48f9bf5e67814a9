/*
 * Shows a quick-login screen that slides up from the bottom on entry and slides back down on
 * finish. initData sets the entry animation and wires the close icon, and onClick sends taps on
 * four text views to their targets. The user and privacy agreement views open WebViewActivity on
 * URLs read from ConfigStore, the other-login view starts LoginActivity, and the quick-login view
 * calls quickLogin on the presenter.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.storage.ConfigStore
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.common.webview.ERefreshWebType
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.common.webview.WebViewParameter
import art.agan.BenbenVR.user.presenter.LoginPresenter
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import click.OnClick
import click.SingleClick

class QuickLoginActivity : MVPActivity<LoginPresenter>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_quick_loign
    }
    private val logTag = "QuickLoginActivity"
    private val loginCode = "login_code"
    private val loginContent = "login_content"
    private val loginOperator = "login_operator"

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    private val autoFinish = true
    private var savedLoginState: Bundle = Bundle()

    override fun finish() {
        super.finish()
        // The exit animation is set right after super.finish so that it applies to this close,
        // matching the entry animation set in initData.
        overridePendingTransition(0, R.anim.common_out_to_bottom)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Zero as the exit animation means only the incoming screen animates when this screen
        // opens.
        overridePendingTransition(R.anim.common_in_from_bottom, 0)
        val padding = DensityUtil2.dp2px(this, 16f)
        findViewById<ImageView>(R.id.ivClose).apply {
            // With the overlapping title type the content runs under the status bar, so the top
            // padding is the status bar height plus 16dp. For example, a status bar of 72px and a
            // dp2px result of 48px give 120px on top and 48px on the other sides.
            setPadding(padding, StatusBarUtils.getStatusBarHeight(this@QuickLoginActivity) + padding, padding, padding)
        }.setOnClickListener { finish() }
    }
    @OnClick(R.id.tvUserDoc, R.id.tvSecretDoc, R.id.tvOtherLogin, R.id.tvQuickLogin)
    @SingleClick
    override fun onClick(view: View?){
        // Each branch compares the tapped view by identity with the view looked up by id, so a
        // null view matches no branch and does nothing.
        if (view==findViewById<TextView>(R.id.tvUserDoc)) {//用户协议
            // The agreement URL is read from ConfigStore on each tap, so a changed config applies
            // on the next click.
            WebViewActivity.showActivity(mContext,
                WebViewParameter.WebParameterBuilder()
                    .setUrl(ConfigStore.loadConfig(mContext).userDocUrl)
                    .setShowProgress(true)
                    .setCanHistoryGoBackOrForward(true)
                    .setReloadable(true)
                    .setCustomTitle("用户协议")
                    .setReloadType(ERefreshWebType.ClickRefresh)
                    .build()
            )
        }else if (view==findViewById<TextView>(R.id.tvSecretDoc)) {//隐私协议
            WebViewActivity.showActivity(mContext,
                WebViewParameter.WebParameterBuilder()
                    .setUrl(ConfigStore.loadConfig(mContext).secretDocUrl)
                    .setShowProgress(true)
                    .setCanHistoryGoBackOrForward(true)
                    .setReloadable(true)
                    .setCustomTitle("隐私协议")
                    .setReloadType(ERefreshWebType.ClickRefresh)
                    .build()
            )
        }else if (view==findViewById<TextView>(R.id.tvOtherLogin)) {//其他登录方式
            Log.e(logTag,"onClick: dfafasffafasfsadfasfsadfsfsdfasdfasfasd")
            startActivity(LoginActivity::class.java)
        }else if (view==findViewById<TextView>(R.id.tvQuickLogin)) {//快速登录
            p.quickLogin()
        }
    }
}
