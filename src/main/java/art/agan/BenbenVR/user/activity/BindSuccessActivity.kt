/*
 * Shows a confirmation layout once a binding succeeds; its only behavior is placing the title bar
 * below the status bar and closing when the back icon is tapped. initData does nothing, and all
 * setup is done in onCreate.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity

import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils

import kotlinx.android.synthetic.main.activity_bind_succese.*

class BindSuccessActivity : ExtraActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_succese
    }

    override fun initData(savedInstanceState: Bundle?) {}

    // After super.onCreate, sizes the title bar to 45dp with a top margin of the status bar
    // height, then makes ivBack finish the screen.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(this, 45f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params
        ivBack.setOnClickListener { v: View? -> finish() }
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }
}
