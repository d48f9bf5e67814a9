/*
 * Lists MsgCommentInfo entries in a CommentAdapter inside a SmartRefreshLayout with load-more
 * enabled, while CommentPresenter p does the loading. In onActivityCreated the list is built, then
 * the listeners are bound, then p.refresh(true) runs. Pull-to-refresh also calls refresh(true),
 * and finishLoading calls refresh(false). setComments, addComments, removeCommentAt and
 * showNoMoreData change the rows and the footer state. A row click either asks p to delete a
 * comment or opens another screen.
 */
package art.agan.BenbenVR.message.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.message.activity.SysMsgActivity
import art.agan.BenbenVR.message.adapter.CommentAdapter
import art.agan.BenbenVR.message.presenter.CommentPresenter
import art.agan.BenbenVR.model.MsgCommentInfo
import art.agan.BenbenVR.model.event.ShowRedPointEvent
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 通知
 */
class NoticeFragment : MvpFragment<CommentPresenter>(),RefreshView {

    private var adapter:CommentAdapter? = null
    /**
     * Index of the row whose comment area was last tapped; -1 until one is.
     */
    private var clickedPosition = -1

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_notice
    }

    override fun initData(savedInstanceState: Bundle?, view: View?) {
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        // initView must run before bindEvents, which dereferences the adapter with !! and would
        // throw if the adapter did not exist yet.
        initView()
        bindEvents()
        p.refresh(true)
    }

    override fun onRefresh() {
        // Clears the no-more-data state set by showNoMoreData, so load-more works again after a
        // refresh.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)

        p.refresh(true)
    }

    override fun finishLoading() {
        p.refresh(false)
    }

    private fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = CommentAdapter().also {
                this@NoticeFragment.adapter = it
            }
        }
    }

    private fun bindEvents() {

        Bus.observe<ShowRedPointEvent>()
            .subscribe {
                // Only row 0 is redrawn when a ShowRedPointEvent arrives; the subscription is
                // registered in the bus under this fragment.
                adapter?.notifyItemChanged(0)
            }.registerInBus(this)

        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.deleteOnClick -> {

                    // Here adapter is the listener's parameter, not the field; position indexes
                    // its data, and both messageId and position go to the presenter.
                    val msg = adapter?.data?.get(position) as MsgCommentInfo
                    p.deleteComment(msg.messageId,position)
                }

                //点击我要评论
                R.id.layoutComment -> {
                    clickedPosition = position
                }

                //系统通知
                R.id.layoutSysNotice -> {
                    open(SysMsgActivity::class.java)
                }
                R.id.tvVideoName -> {

                    val info  = this@NoticeFragment.adapter?.data?.get(position) as MsgCommentInfo?

                    open(ModelDetailActivity::class.java, mapOf("userId" to (info?.userId as Int)))
                }
                else ->{

                }
            }
        }
    }

    fun removeCommentAt(position:Int) {

        // The item is removed before notifyItemRemoved so the adapter reports the new size; an
        // out-of-range position makes removeAt throw.
        adapter?.data?.removeAt(position)
        adapter?.notifyItemRemoved(position)
    }

    fun addComments(list: List<MsgCommentInfo>) {

        adapter?.addData(list)

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    fun setComments(list: List<MsgCommentInfo>) {
        // Unlike addComments this replaces the list, but it too ends the load-more footer
        // animation.
        adapter?.setNewData(list)

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    fun showNoMoreData() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
    }
}
