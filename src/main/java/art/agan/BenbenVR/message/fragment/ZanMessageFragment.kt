/*
 * Shows like messages in the same refresh-and-list layout as the fan list: onActivityCreated
 * creates the adapter, attaches click handling, then requests the first load through refreshLikes.
 * Taps on a row's cover images open ModelDetailActivity for a user taken from the row, and delete
 * passes the message id to the presenter. The public set, add, remove and no-more methods update
 * the adapter and the refresh layout's state, and there is no Bus subscription here.
 */
package art.agan.BenbenVR.message.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.message.adapter.ZanAdapter
import art.agan.BenbenVR.message.presenter.LikeMessagePresenter
import art.agan.BenbenVR.model.MsgZanInfo
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_notice.*

class ZanMessageFragment : MvpFragment<LikeMessagePresenter>(), RefreshView {

    private var clickedPosition = -1

    // Null until initView, so listener setup must run after it.
    private var adapter: ZanAdapter ? = null

    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }

    /**
     * 初始化视图
     */
    private fun initView(){
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ZanAdapter()
        recyclerView.adapter = adapter
    }

    /**
     * 追加 Zan 数据列表
     */
    fun addZanData(list:List<MsgZanInfo>){
        // Appends a page and ends only the load-more spinner.
        adapter?.addData(list)
        refreshLayout.finishLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notice
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        setupListeners()
        // Initial load and pull-to-refresh pass true; finishLoading passes false.
        p.refreshLikes(true)
    }

    private fun setupListeners() {
        adapter?.setOnItemChildClickListener { clickedAdapter, view, position ->
            when (view.id) {
                R.id.layoutZan-> {
                    // Tapping the row body only records its position and opens nothing.
                    clickedPosition = position
                }
                R.id.ivCoveOne-> {
                    // Opens the first entry of otherLikeUserList and the second cover opens entry
                    // 1, so the list must hold at least that many users or get throws.
                    open(ModelDetailActivity::class.java,mutableMapOf("userId" to adapter?.data?.get(position)?.otherLikeUserList?.get(0)?.userId as Int))
                }
                R.id.ivCoverTwo-> {
                    open(ModelDetailActivity::class.java,mutableMapOf("userId" to  adapter?.data?.get(position)?.otherLikeUserList?.get(1)?.userId as Int))
                }
                R.id.deleteOnClick-> {
                    // Passes the messageId with its position, which removeItem later uses to drop
                    // the row.
                    p.deleteMessage((clickedAdapter?.data?.get(position) as MsgZanInfo).messageId,position)
                }
                R.id.ivCover-> {
                    // The main cover uses the message's own userId rather than an entry from
                    // otherLikeUserList.
                    open(ModelDetailActivity::class.java,mutableMapOf("userId" to adapter?.data?.get(position)?.userId as Int))
                }

            }
        }
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * 删除消息项
     */
    fun removeItem(pos: Int) {
        // Data is changed before the notification so that the counts match; pos must still be
        // valid.
        adapter?.data?.removeAt(pos)
        adapter?.notifyItemRemoved(pos)
    }

    /**
     * 设置 Zan 数据列表
     */
    fun setZanData(list: List<MsgZanInfo>) {
        // Swaps in a fresh list and closes the pull spinner.
        adapter?.setNewData(list)
        refreshLayout.finishRefresh()
    }

    fun showNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }
    override fun onRefresh() {
        // Re-enables load-more that showNoMoreData turned off.
        refreshLayout.setNoMoreData(false)
        p.refreshLikes(true)


    }

    override fun finishLoading() {
       p.refreshLikes(false)
    }
}
