/*
 * Shows the screen that confirms a timed lock has been set. It moves its title bar below the
 * status bar and reads an optional LockBean from the launching intent. It then shows the bean's
 * duration in minutes and, on tap, forwards the bean to the close-lock or change-password screen.
 * Unlike the nonage variant, it accepts a missing bean and leaves timeLength at 0.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.user.presenter.LockSuccessPresenter
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils

class SetLockSuccessActivity : MVPActivity<LockSuccessPresenter>(),View.OnClickListener {
    var timeLength :Int = 0
    var mLockBean: LockBean? = null

    override fun onClick(v: View?) {
        if(v?.id == R.id.tvCloseLock ){
            var bundle = Bundle()
            bundle.putSerializable("TIME_LOCK_BEAN",mLockBean)
            startActivity(CloseTimeLockActivity::class.java,bundle)
        } else if (v?.id ==R.id.tvUpdatePwd){
            var bundle = Bundle()
            bundle.putSerializable("TIME_LOCK_BEAN",mLockBean)
            startActivity(ChangePwdActivity::class.java,bundle)
        }
    }
    companion object {
        @JvmStatic
        var mSetLockSuccessActivity: SetLockSuccessActivity? = null
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_lock_time_success
    }

    override fun initData(savedInstanceState: Bundle?) {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var layoutTitleBar = findViewById<RelativeLayout>(R.id.layoutTitleBar)
        // The title bar gets new layout params, full width and 45 dp tall, with the height
        // converted to pixels by screen density (for example, 135 px at a density of 3).
        var layoutParams =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(this, 45F))
        // push the title bar below the status bar
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams
        mSetLockSuccessActivity = this
        val bundle = intent.extras
        var lockTime = bundle?.getSerializable("TIME_LOCK_BEAN")
        // The bean is kept and its duration read only when the extra exists; otherwise mLockBean
        // stays null and both clicks forward null.
        if(lockTime!=null) {
            mLockBean = lockTime as LockBean
            timeLength = mLockBean!!.duration.toInt()
        }
        // A duration of 30 renders as 当前触发时间为30分钟.
        findViewById<TextView>(R.id.txt1).text = "当前触发时间为${timeLength}分钟"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvCloseLock).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUpdatePwd).setOnClickListener(this)

    }
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }
}
