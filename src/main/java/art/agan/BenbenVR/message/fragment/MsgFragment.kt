/*
 * Message centre screen: a system-notice entry plus four tabs (comment, fans, likes, reward), each
 * with a red dot. initData loads the red-point state through NoticePresenter and reloads it on
 * every ShowRedPointEvent from the RxBus. showRedPoint sets the dots, then asks for the latest
 * notice, whose date comes back through showLatestNoticeDate. Tab pages are child fragments tagged
 * tab0 to tab3. Each is added the first time its tab is selected and only shown after that.
 */
package art.agan.BenbenVR.message.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import art.agan.BenbenVR.R
import art.agan.BenbenVR.message.activity.SysMsgActivity
import art.agan.BenbenVR.message.presenter.NoticePresenter
import art.agan.BenbenVR.model.RedPointInfo
import art.agan.BenbenVR.model.event.ShowRedPointEvent
import com.android.base.frame.fragment.MvpFragment
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

/**
 * 消息中心: 系统通知入口与评论、粉丝、赞、打赏四个页签, 各带红点
 */
class MsgFragment : MvpFragment<NoticePresenter>() {

    /**
     * Lazy because mView exists only after inflation. The order matches dots and pages, so index i
     * names the same tab in all three lists.
     */
    private val tabs by lazy {
        listOf(R.id.tabComment, R.id.tabFans, R.id.tabZan, R.id.tabReward).map { mView.findViewById<TextView>(it) }
    }

    private val dots by lazy {
        listOf(R.id.dotComment, R.id.dotFans, R.id.dotZan, R.id.dotReward).map { mView.findViewById<View>(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_msg
    }

    override fun initData(savedInstanceState: Bundle?, rootView: View) {
        rootView.findViewById<View>(R.id.layoutSysMsg).setOnClickListener { open(SysMsgActivity::class.java) }
        // Reading the system notices changes the red points.
        Bus.observe<ShowRedPointEvent>().subscribe { p.loadRedPoint() }.registerInBus(this)
        p.loadRedPoint()
    }

    private val pages = listOf<Class<out Fragment>>(NoticeFragment::class.java, FansMessageFragment::class.java,
        ZanMessageFragment::class.java, RewardFragment::class.java)

    /**
     * 页签的点击 (只在第一次调用); 各页在第一次选中时才加入, 因为加载列表就读过了该类消息
     */
    fun initTabs() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
    }

    /**
     * 切到第 index 个页签: 它的列表读过了, 红点去掉
     */
    fun selectTab(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        // Every child fragment is hidden first, so the chosen page is the only one visible after
        // the commit.
        childFragmentManager.fragments.forEach { transaction.hide(it) }
        val page = childFragmentManager.findFragmentByTag("tab$index")
        // A missing tag means this tab was never opened, so its page is added by class under tag
        // "tab$index". Later selections only show it again.
        if (page == null) transaction.add(R.id.msg_container, pages[index], null, "tab$index") else transaction.show(page)
        transaction.commitNow()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // For example, selectTab(2) marks tabZan selected and hides dotZan.
        dots[index].visibility = View.GONE
    }

    fun showRedPoint(info: RedPointInfo) {
        // A selected tab keeps its dot hidden even with a positive flag, because its page is
        // already open. For example, rewardFlag 3 with tabReward selected stays GONE.
        listOf(info.commentFlag, info.fansFlag, info.likeFlag, info.rewardFlag).forEachIndexed { i, flag ->
            dots[i].visibility = if (flag > 0 && !tabs[i].isSelected) View.VISIBLE else View.GONE
        }
        mView.findViewById<View>(R.id.dotSys).visibility = if (info.sysFlag > 0) View.VISIBLE else View.GONE
        // Asked only now: reading the notice list also reads the notices, which would clear sysFlag.
        p.loadLatestNotice()
    }

    fun showLatestNoticeDate(date: String) {
        mView.findViewById<TextView>(R.id.tvSysDate).text = date
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the RxBus subscription registered in initData.
        Bus.unregister(this)
    }
}
