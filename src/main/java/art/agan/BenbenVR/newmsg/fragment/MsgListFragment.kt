/*
 * Shows the conversation list in a RecyclerView backed by MessageListAdapter, with pull-to-refresh
 * and load-more handled by the presenter. Opening the view starts a refresh that calls p.reload.
 * The presenter then returns results through setNewData or addData, and finishLoading or
 * loadMoreEnd stop the refresh layout's spinners. Both data paths re-sort the adapter by update
 * date after changing it. Tapping a row child opens the chat, system-message or all-message
 * screen, depending on which view was tapped.
 */
package art.agan.BenbenVR.newmsg.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.message.activity.SysMsgActivity
import art.agan.BenbenVR.model.MessageListEntity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.UpdateRedPointEvent
import art.agan.BenbenVR.newmsg.activity.AllMsgActivity
import art.agan.BenbenVR.newmsg.adapter.MessageListAdapter
import art.agan.BenbenVR.newmsg.presenter.MessagePresenter
import art.chat.ChatFeedbackActivity
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import contract.ViewContract
import kotlinx.android.synthetic.main.fragment_msg_msg.*
import com.scwang.smart.refresh.layout.api.RefreshLayout

class MsgListFragment : MvpFragment<MessagePresenter>(), ViewContract.MessageView<MessageListEntity> {

    private val adapter: MessageListAdapter by lazy { MessageListAdapter() }

    override fun initData(bundle: Bundle?, view: View?) {
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = adapter

        //点击事件
        adapter.setOnItemChildClickListener { _, view, position ->
            handleItemChildClick(view, position)
        }

        //初始化刷新
        refreshLayout.setOnRefreshListener { onRefresh(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
        // autoRefresh fires the refresh listener registered just above, so those listeners must be
        // set before this call.
        refreshLayout.autoRefresh()

        // Posts an UpdateRedPointEvent(true) on the Bus each time the view is initialised.
        Bus.send(UpdateRedPointEvent(true))
    }

    private fun handleItemChildClick(
        view: View,
        position: Int
    ) {
        // The position comes from the adapter's click callback and indexes its current data list.
        val messageListEntity = adapter.data[position]
        when (view.id) {
            R.id.chat_item_ly -> {
                //聊天
                val bundle = Bundle()
                bundle.putString("name", messageListEntity.simpleUser.nickName)
                bundle.putString("roomId", messageListEntity.roomId)
                // The avatar is added only when both the user and its URL are non-null, so
                // otherwise the bundle has no "otherIcon" key.
                messageListEntity.simpleUser?.avatarUrl?.let {
                    bundle.putString("otherIcon", it)
                }
                startActivity(ChatFeedbackActivity::class.java, bundle)
            }
            R.id.sys_msglist_ly -> {
                //系统消息
                open(SysMsgActivity::class.java)
            }
            R.id.itt_msglist_ly -> {
                open(AllMsgActivity::class.java)
            }
        }
    }

    private fun onRefresh(layout: RefreshLayout) {
        p.reload()
    }

    private fun onLoadMore(layout: RefreshLayout) {
        p.loadAll()
    }

    /**
     * Replaces the whole list, so this is the result path for a refresh started by p.reload.
     */
    override fun setNewData(data: List<MessageListEntity>) {
        // 消息列表
        adapter.setNewData(data)
        // 对消息列表进行排序
        adapter.sortByUpdateDate()
    }

    /**
     * Appends a load-more page unless it repeats a kind already shown. For example, if the list
     * already holds a mainType 3 item and the page has any mainType 3 item, the entire page is
     * dropped, including its other rows. The same rule applies to mainType 2.
     */
    override fun addData(data: List<MessageListEntity>) {
        // 检查已有数据与新数据中是否都有 mainType = 3 的项
        val hasExistingType3 = adapter.data.any { it.mainType == 3 }
        val hasNewType3 = data.any { it.mainType == 3 }

        val hasExistingType2 = adapter.data.any { it.mainType == 2 }
        val hasNewType2 = data.any { it.mainType == 2 }

        // 如果adapter中已经存在mainType = 3且新数据中也有mainType = 3的项，则过滤掉新数据
        if (hasExistingType3 && hasNewType3) {
            return
        }

        if (hasExistingType2 && hasNewType2) {
            return
        }

        // 否则将新数据添加到adapter中
        adapter.addData(data)
        // 对消息列表进行排序
        adapter.sortByUpdateDate()
    }

    override fun showWorkDetail(video: VideoInfo) {
        TODO("Not yet implemented")
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * An empty result is treated like the last page, so load-more is closed with no more data.
     */
    override fun showEmpty() {
        loadMoreEnd()
    }

    override fun finishLoading() {
        // Both spinners are stopped because this callback does not say whether a refresh or a
        // load-more has finished.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun loadMoreEnd() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_msg_msg
    }

    override fun onFollowChanged(id: Int, status: Int) {
        TODO("Not yet implemented")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
