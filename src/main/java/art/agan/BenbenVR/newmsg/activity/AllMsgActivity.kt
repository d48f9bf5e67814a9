/*
 * Container activity: initData only adds AllMsgFragment into R.id.container, and the toolbar type
 * lets the fragment's content overlap the title area. It keeps no state of its own.
 */
package art.agan.BenbenVR.newmsg.activity

import android.os.Bundle
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.FragmentActivity
import art.agan.BenbenVR.newmsg.fragment.AllMsgFragment
import com.android.base.frame.title.ETitleType

/**
 * 互动消息: 承载 AllMsgFragment (它有自己的标题栏)
 */
class AllMsgActivity : FragmentActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        addFragment(R.id.container, AllMsgFragment::class.java)
    }
}
