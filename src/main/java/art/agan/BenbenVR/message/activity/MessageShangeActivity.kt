/*
 * Standalone page listing reward messages in a pull-to-refresh list, backed by
 * RewardActivityPresenter. initData wires the list and its item clicks, then asks for the first
 * page with p.refresh(true). setRewards replaces the list with a first page, addRewards appends a
 * further page, and showNoMoreData marks the end of the data. Pull-down and load-more reach the
 * presenter through the RefreshView callbacks onRefresh and finishLoading. A delete passes the
 * row's position to p.deleteReward, and removeRewardAt later removes that same index.
 */
package art.agan.BenbenVR.message.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.message.adapter.RewardAdapter
import art.agan.BenbenVR.message.presenter.RewardActivityPresenter
import art.agan.BenbenVR.model.MsgShangInfo
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 打赏消息 (单独一页)
 */
class MessageShangeActivity : MVPActivity<RewardActivityPresenter>(), RefreshView {

    private val adapter = RewardAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_message_shang
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titleBarView).onTitleBarClickListener = object : TitleBarView.OnTitleBarClickListener {
            override fun onFinishActivity() {
                finish()
            }

            override fun onClickHelp() {
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@MessageShangeActivity)
            // Inside run, a bare adapter means the RecyclerView's own property, so the activity's
            // field has to be named through this@MessageShangeActivity.
            adapter = this@MessageShangeActivity.adapter
        }
        // The position is the row index at click time. Delete forwards it so that the same row can
        // be removed once the presenter has handled it.
        adapter.setOnItemChildClickListener { _, view, position ->
            val reward = adapter.data[position]
            when (view.id) {
                R.id.ivAvatar -> startActivity(ModelDetailActivity::class.java, Bundle().apply { putInt("userId", reward.userId) })
                R.id.deleteOnClick -> p.deleteReward(reward.messageId, position)
            }
        }
        p.refresh(true)
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.refreshLayout)
    }

    override fun onRefresh() {
        // Clears the end-of-data flag that showNoMoreData set, so load-more works again after a
        // fresh first page.
        getRefreshLayout().setNoMoreData(false)
        p.refresh(true)
    }

    override fun finishLoading() {
        p.refresh(false)
    }

    fun setRewards(list: List<MsgShangInfo>) {
        adapter.setNewData(list)
        getRefreshLayout().finishRefresh()
    }

    fun addRewards(list: List<MsgShangInfo>) {
        adapter.addData(list)
        getRefreshLayout().finishLoadMore()
    }

    fun showNoMoreData() {
        getRefreshLayout().finishLoadMoreWithNoMoreData()
    }

    fun removeRewardAt(position: Int) {
        // The backing list is changed first, so the adapter's size already matches when the
        // single-row removal is announced.
        adapter.data.removeAt(position)
        adapter.notifyItemRemoved(position)
    }
}
