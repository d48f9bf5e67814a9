/*
 * Reward tab of the message centre: a pull-to-refresh list backed by RewardPresenter, with avatar
 * and delete clicks on each row. It also listens on EventBus for RefreshShangEvent and reloads the
 * first page when one arrives. Registration happens in initData and is undone in onDestroyView, so
 * events reach it only while its view exists. setRewards, addRewards, showNoMoreData and
 * removeRewardAt are the entry points that fill, extend, end and shorten the list.
 */
package art.agan.BenbenVR.message.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.message.adapter.RewardAdapter
import art.agan.BenbenVR.message.presenter.RewardPresenter
import art.agan.BenbenVR.model.MsgShangInfo
import art.agan.BenbenVR.model.event.RefreshShangEvent
import com.android.base.frame.fragment.MvpFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 打赏消息
 */
class RewardFragment : MvpFragment<RewardPresenter>(), RefreshView {

    private val adapter = RewardAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_notice
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }

    override fun initData(savedInstanceState: Bundle?, rootView: View) {
        rootView.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(context)
            // A bare adapter here would mean the RecyclerView's property, so the fragment's field
            // is qualified.
            adapter = this@RewardFragment.adapter
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val reward = adapter.data[position]
            when (view.id) {
                // The avatar opens the sender's detail page with userId as the extra. Delete
                // forwards the row position so that removeRewardAt can drop that index.
                R.id.ivAvatar -> open(ModelDetailActivity::class.java, mapOf("userId" to reward.userId))
                R.id.deleteOnClick -> p.deleteReward(reward.messageId, position)
            }
        }
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so this must run once per created view.
        EventBus.getDefault().register(this)
        p.refresh(true)
    }

    /** 消息中心再次打开: 重新加载 */
    @Subscribe
    fun onRefreshShang(event: RefreshShangEvent) {
        p.refresh(true)
    }

    override fun onRefresh() {
        // Clears the end-of-data flag left by showNoMoreData, so load-more is possible again after
        // a refresh.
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
        // The backing list is changed before the single-row notice, so the adapter count already
        // matches.
        adapter.data.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
