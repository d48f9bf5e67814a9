/*
 * Two-tab message screen that switches between MsgListFragment and DynamicFragment through
 * BaseTabFragment. Tab i selects fragment i, so the tab id order must match the order of the
 * classes.
 */
package art.agan.BenbenVR.newmsg.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import art.agan.BenbenVR.R
import com.android.base.frame.fragment.BaseTabFragment

/**
 * 消息页签: "消息" (MsgListFragment) 与 "动态" (DynamicFragment) 两页
 */
class MsgTabFragment : BaseTabFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_msg_tab
    }

    override fun initData(savedInstanceState: Bundle?, rootView: View) {
        initFragmentsAtFirst(R.id.msg_tab_container, MsgListFragment::class.java, DynamicFragment::class.java)
        val tabs = listOf(R.id.tabMsgList, R.id.tabDynamic).map { rootView.findViewById<TextView>(it) }
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                setCurrentFragment(index)
                // Marks only the clicked tab as selected.
                tabs.forEach { it.isSelected = it == tab }
            }
        }
        // Tab 0 is marked selected at start. No click is run, so setCurrentFragment is not called
        // here.
        tabs[0].isSelected = true
    }
}
