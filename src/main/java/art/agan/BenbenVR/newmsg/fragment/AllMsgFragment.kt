/*
 * Shows the message list and turns taps on its rows into navigation or presenter calls.
 * Pull-to-refresh calls p.refresh and load-more calls p.loadMessages, and results come back
 * through the view-contract methods below: setNewData, addData, finishLoading, loadMoreEnd and
 * showEmpty. Like, comment and work-detail taps call p.loadWorkDetail, which is answered in
 * showWorkDetail. The follow button calls p.followUser, whose result is applied in
 * onFollowChanged. A single lazily created adapter is shared by all of these methods.
 */
package art.agan.BenbenVR.newmsg.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.message.activity.SysMsgActivity
import art.agan.BenbenVR.model.MessageEntity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.UpdateRedPointEvent
import art.agan.BenbenVR.newmsg.adapter.MessageAdapter
import art.agan.BenbenVR.newmsg.presenter.MessagePresenter2
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import contract.ViewContract

class AllMsgFragment : MvpFragment<MessagePresenter2>(), ViewContract.MessageView<MessageEntity> {

    /** RecyclerView 适配器 */
    private val adapter by lazy { MessageAdapter() }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_allmsg
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        // requireView is used here, so initData has to run after the fragment's view exists.
        requireView().findViewById<TitleBarView>(R.id.titleBarView)
            .setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
                override fun onFinishActivity() {
                    activity?.finish()
                }

                override fun onClickHelp() {}
            })

        // 初始化RecyclerView
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = adapter

        // 设置Item点击事件
        adapter.setOnItemChildClickListener { _, view, position ->
            val messageEntity = adapter.data[position]
            when (view.id) {
                //跳转到模特点的详情
                R.id.ivCoveOne -> {
                    // The index and !! need otherLikeUserList to have a non-null first entry. The
                    // second cover below needs at least two entries.
                    open(ModelDetailActivity::class.java, hashMapOf("userId" to messageEntity.otherLikeUserList[0]!!.userId))
                }
                //跳转到模特点的详情
                R.id.ivCoverTwo -> {
                    open(ModelDetailActivity::class.java, hashMapOf("userId" to messageEntity.otherLikeUserList[1]!!.userId))
                }
                //跳转到模特点的详情
                R.id.ivAvatar -> {
                    open(ModelDetailActivity::class.java, hashMapOf("userId" to messageEntity.userId))
                }
                //点赞
                R.id.layoutZan -> {
                    // Like, comment and work-detail taps only fetch the work. Navigation happens
                    // later, when showWorkDetail receives it.
                    p.loadWorkDetail(messageEntity.workId)
                }
                //评论
                R.id.layoutComment -> {
                    p.loadWorkDetail(messageEntity.workId)
                }
                //跳转到系统消息
                R.id.rl_sys_info -> {
                    open(SysMsgActivity::class.java)
                }
                //关注
                R.id.btnFocus -> {
                    // The requested status depends on relation: 1 or 3 sends 0, and any other
                    // value sends 1, so relation 2 sends 1.
                    p.followUser(
                        messageEntity.userId,
                        if (messageEntity.relation == 1 || messageEntity.relation == 3) 0 else 1
                    )
                }
                // 系统消息
                R.id.layoutSysNotice -> {
                            // Opens the same system-message screen as rl_sys_info.
                            open(SysMsgActivity::class.java)
                        }


                //跳转到作品详情
                R.id.layoutUserDetail -> {
                    p.loadWorkDetail(messageEntity.workId)
                }

            }
        }

        // 设置下拉刷新和加载更多
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The autoRefresh call below fires this listener, so the first page also comes from
        // p.refresh.
        refreshLayout.setOnRefreshListener { p.refresh() }
        refreshLayout.setOnLoadMoreListener { p.loadMessages() }

        // 触发初始加载
        refreshLayout.autoRefresh()

        // 通知更新红点
        Bus.send(UpdateRedPointEvent(true))
    }

    /**
     * vrType 不为 0 时打开播放器
     */
    override fun showWorkDetail(video: VideoInfo)  {
        // When vrType is 0 nothing opens, so the detail taps above have no visible effect for such
        // works.
        if (video.simpleWork.vrType != 0) {
            openVideoPlayer(video)
        }
    }

    /**
     * 打开VR视频播放器
     */
    private fun openVideoPlayer(video: VideoInfo) {
        open(VRX5WebPlayerActivity::class.java, hashMapOf("videoInfo" to video))
    }

    /**
     * Both indicators are stopped because this one call serves refresh and load-more alike.
     */
    override fun finishLoading() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    /**
     * Replaces every row, while addData below appends after the current ones.
     */
    override fun setNewData(messages: List<MessageEntity>) {
        adapter.setNewData(messages)
    }

    override fun addData(messages: List<MessageEntity>) {
        adapter.addData(messages)
    }

    /**
     * An empty result is handled like the end of the list, so load-more is closed with no more
     * data.
     */
    override fun showEmpty() {
        loadMoreEnd()
    }

    override fun loadMoreEnd() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.finishLoadMoreWithNoMoreData()
    }
    /** 根据用户 ID 匹配消息列表数据 */
    override fun onFollowChanged(userId: Int, status: Int) {
        // Only the first row with mainType 1 and this user is updated before the loop stops. The
        // whole list is then redrawn.
        val messageList = adapter.data
        for (item in messageList) {
            if (item.mainType == 1 && item.userId == userId) {
                item.relation = status
                adapter.notifyDataSetChanged()
                break
            }
        }
    }
}
