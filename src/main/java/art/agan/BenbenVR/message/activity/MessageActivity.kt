/*
 * Hosts one MsgFragment in the container, posts a RefreshShangEvent on EventBus whenever a new
 * intent arrives, and on the first resume sets up the fragment's tabs.
 */
package art.agan.BenbenVR.message.activity

import android.content.Intent
import android.os.Bundle
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.FragmentActivity
import art.agan.BenbenVR.message.fragment.MsgFragment
import art.agan.BenbenVR.model.event.RefreshShangEvent
import org.greenrobot.eventbus.EventBus

/*
  消息页面
 */
class MessageActivity : FragmentActivity() {

    /**
     * Zero until the first onResume has run, then 1 for the rest of this instance, so later
     * resumes keep the tab the user chose.
     */
    private var first = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun initData(bundle: Bundle?) {
        addFragment(R.id.container, MsgFragment::class.java)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        EventBus.getDefault().post(RefreshShangEvent())
    }

    override fun onResume() {
        super.onResume()

        // only on the first resume: switch to the tab requested by the launching intent
        if (first == 0) {
            (getFragment(0) as MsgFragment).run {
                // Posted so the tabs are set up once the fragment's view exists; intent is the
                // activity's, a missing toIndex selects tab 0, and a null view skips this while
                // first still becomes 1.
                view?.post {
                    initTabs()
                    this.selectTab(intent.getIntExtra("toIndex", 0))
                }
            }
            first = 1
        }
    }

}
