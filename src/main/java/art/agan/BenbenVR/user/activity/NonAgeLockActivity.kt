/*
 * Presents a screen whose title-bar back action finishes it and whose tvOpen button starts
 * SetPwdActivity. The bundle passed along holds a LockBean(2, "") under the key TIME_LOCK_BEAN.
 * onCreate also stores the activity in the companion field mNonAgeLockActivity, which gives static
 * access to the latest created instance.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType
import kotlinx.android.synthetic.main.activity_nonage_lock.*

class NonAgeLockActivity : ExtraActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_nonage_lock
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleBarView = findViewById<TitleBarView>(R.id.titleBarView)
        titleBarView.setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
            override fun onFinishActivity() {
                finish()
            }

            override fun onClickHelp() {

            }

        })
        mNonAgeLockActivity = this
        tvOpen.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvOpen -> {
                // The bean travels as a Serializable extra, so LockBean must stay serializable,
                // and its arguments are passed exactly as written.
                val bundle = Bundle()
                bundle.putSerializable(
                    "TIME_LOCK_BEAN",
                    LockBean(2, "")
                )
                startActivity(SetPwdActivity::class.java, bundle)
            }
        }
    }

    companion object {

        @JvmStatic
        var mNonAgeLockActivity: NonAgeLockActivity? = null

    }
}
