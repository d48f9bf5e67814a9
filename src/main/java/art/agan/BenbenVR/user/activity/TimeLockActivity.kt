/*
 * Lets the user pick how long the lock lasts, then starts setting its password. Tapping
 * rlTeenagers opens SelectTimeActivity with request code 1. Its reply is written into tvTime.
 * Confirm turns that text into a LockBean for SetPwdActivity. The companion keeps the current
 * instance reachable from other screens.
 */
package art.agan.BenbenVR.user.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType
import kotlinx.android.synthetic.main.activity_time_lock.*

/**
 * 青少年模式-时间锁
 */
class TimeLockActivity : ExtraActivity(), View.OnClickListener {
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_time_lock
    }

    override fun initData(b: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title bar's back action closes this screen.
        titleBarView.setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
            override fun onFinishActivity() {
                finish()
            }
            override fun onClickHelp() {
            }
        })
        mTimeLockActivity = this
        rlTeenagers.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
    }

    // The extra is read before the codes are checked. tvTime changes only when SelectTimeActivity
    // answers request 1 with result code 1000.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val time = data?.getStringExtra("RESULT_DATA").toString()
        if (resultCode == 1000 && requestCode == 1) {
            tvTime.text = time
        }
    }

    override fun onClick(p: View?) {
        when (p?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.rlTeenagers -> {
                startActivityForResult(SelectTimeActivity::class.java, 1)
            }
            R.id.tvConfirm -> {
                val b = Bundle()
                // The shown text is trimmed and its "分钟" unit removed, so "30分钟" becomes duration
                // "30". The type is always 1.
                b.putSerializable("TIME_LOCK_BEAN", LockBean(1, tvTime.text.toString().trim().replace("分钟", "")))
                startActivity(SetPwdActivity::class.java, b)
            }
        }
    }

    companion object {
        @JvmStatic
        var mTimeLockActivity: TimeLockActivity? = null
    }
}
