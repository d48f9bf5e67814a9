/*
 * Shows system notices in a vertical list under an overlapping title bar whose back action closes
 * the screen. Loading goes through the SysNoticePresenter p: loadNotices(true) runs on start and
 * on pull-to-refresh, and loadNotices(false) runs from finishLoading. updateAdapter copies
 * p.notices into the list.
 */
package art.agan.BenbenVR.message.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.message.adapter.SysNoticeAdapter
import art.agan.BenbenVR.message.presenter.SysNoticePresenter
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 系统通知
 */
class SysMsgActivity : MVPActivity<SysNoticePresenter>(), RefreshView {

    private var adapter: SysNoticeAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_msg
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titleBarView).run {
            onTitleBarClickListener = object : TitleBarView.OnTitleBarClickListener{
                override fun onFinishActivity() {
                    finish()
                }

                override fun onClickHelp() {

                }

            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@SysMsgActivity)
            // Inside run, a bare adapter names the RecyclerView's adapter, so the labeled this is
            // needed to also keep the typed SysNoticeAdapter in the field.
            adapter = SysNoticeAdapter().also {
                this@SysMsgActivity.adapter = it
            }
        }

        p.loadNotices(true)
    }

    fun updateAdapter() {
        // Replaces the whole list rather than appending, so the screen matches p.notices; does
        // nothing before initData has created the adapter.
        adapter?.replaceData(p.notices)
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.refreshLayout)
    }

    override fun onRefresh() {
        p.loadNotices(true)
    }

    override fun finishLoading() {
        p.loadNotices(false)
    }


}
