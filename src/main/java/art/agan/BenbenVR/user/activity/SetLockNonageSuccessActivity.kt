/*
 * Shows the screen that confirms a lock has been set. It reads the LockBean passed in the
 * launching intent and, when the matching text view is tapped, hands that same bean to the
 * close-lock screen or the change-password screen. onCreate must run first so mLockBean is filled
 * before any click arrives. onCreate also stores this instance in the companion field.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType

class SetLockNonageSuccessActivity :ExtraActivity(),View.OnClickListener {
    var mLockBean: LockBean? = null

    /**
     * Both branches forward the bean under the same TIME_LOCK_BEAN key this screen was opened
     * with, so the next screen reads it back the same way.
     */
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
        /**
         * Holds the most recently created instance; each onCreate overwrites it.
         */
        @JvmStatic
        var mSetLockNonageSuccessActivity: SetLockNonageSuccessActivity? = null
    }
    override fun getLayoutId(): Int {
       return R.layout.activity_lock_set_success
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSetLockNonageSuccessActivity = this
        val titleBarView = findViewById<TitleBarView>(R.id.titleBarView)
        titleBarView!!.setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
            override fun onFinishActivity() {
               finish()
            }

            override fun onClickHelp() {

            }
        })
        val bundle = intent.extras
        // Callers must supply a LockBean under TIME_LOCK_BEAN, because the non-null cast has no
        // fallback when the extra is absent.
        mLockBean = bundle?.getSerializable("TIME_LOCK_BEAN") as LockBean
        findViewById<TextView>(R.id.tvCloseLock).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUpdatePwd).setOnClickListener(this)
    }
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }
}
