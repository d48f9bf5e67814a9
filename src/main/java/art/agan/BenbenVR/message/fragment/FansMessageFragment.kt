/*
 * Shows fan messages in a RecyclerView inside a SmartRefreshLayout and turns row clicks into
 * either opening ModelDetailActivity for that user or presenter calls to follow/unfollow or
 * delete. onActivityCreated builds the adapter first, then attaches listeners, then asks the
 * presenter for data; listeners attached before initView would be skipped silently because the
 * adapter is still null. The public methods replace, append, remove or redraw rows and stop the
 * matching refresh or load-more spinner. A Bus subscription keeps each row's relation in step with
 * follow changes made elsewhere, and it is dropped in onDestroy.
 */
package art.agan.BenbenVR.message.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.RefreshView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.message.adapter.FansAdapter
import art.agan.BenbenVR.message.presenter.FansPresenter
import art.agan.BenbenVR.model.MsgFansInfo
import art.agan.BenbenVR.model.event.UpdateFocusStatus
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_notice.*

class FansMessageFragment : MvpFragment<FansPresenter>(), RefreshView {

    private var clickedPosition = -1

    // Null until initView runs, and every use goes through ?., so calls made before then do
    // nothing.
    private var adapter:FansAdapter ? = null

    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }

    /**
     * 初始化视图
     */
    private fun initView(){
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = FansAdapter()
        recyclerView.adapter = adapter
    }

    /**
     * 追加 Fans 数据列表
     */
    fun addFansData(list:List<MsgFansInfo>){
        // Appends to the end of the existing rows; finishLoadMore only stops the load-more spinner
        // and leaves the no-more-data flag alone.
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
        // The same call is made with true on pull-to-refresh and with false from finishLoading.
        p.refresh(true)
    }

    private fun setupListeners() {
        adapter?.setOnItemChildClickListener { clickedAdapter, view, position ->
            when (view.id) {
                R.id.layoutFans-> {
                    clickedPosition = position
                    // The position comes from the click, so it indexes adapter.data as it was at
                    // that moment.
                    val userId = adapter?.data?.get(position)?.userId as Int
                    open(ModelDetailActivity::class.java,mutableMapOf("userId" to userId))
                }
                R.id.btnFocus-> {
                    // The row's current relation is sent along with its position; refreshItem can
                    // then redraw just that row.
                    p.toggleFollow((clickedAdapter?.data?.get(position) as MsgFansInfo).userId,
                        (clickedAdapter?.data?.get(position) as MsgFansInfo).relation,position)
                }
                R.id.deleteOnClick-> {
                    // The position is passed so that removeItem can later drop the same row.
                    p.deleteFan((clickedAdapter?.data?.get(position) as MsgFansInfo).messageId,position)
                }
            }
        }
        Bus.observe<UpdateFocusStatus>().subscribe {
            // This is a linear scan that stops at the first row with a matching userId, so if
            // userId 7 sits at rows 2 and 5, only row 2 changes. The !! depends on initView having
            // already set the adapter.
            for (i in 0 until  adapter?.data?.size!!){
                val info = adapter!!.data[i]
                if (it.userId == info.userId) {
                    // A fan followed back becomes a friend (3); unfollowed, stays a fan (2).
                    if(it.isFocus){
                        info.relation = 3
                    }else{
                        info.relation = 2
                    }
                    adapter?.notifyItemChanged(i)
                    break
                }
            }
        }.registerInBus(this)
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * 删除消息项
     */
    fun removeItem(pos: Int) {
        // The row is removed from data before the notification so that the adapter and
        // RecyclerView agree on the count; pos must be within data's bounds.
        adapter?.data?.removeAt(pos)
        adapter?.notifyItemRemoved(pos)
    }
    /**
     * 设置 Fans 数据列表
     */
    fun setFansData(list: List<MsgFansInfo>) {
        // Replaces the whole list, then closes the pull-to-refresh spinner.
        adapter?.setNewData(list)
        refreshLayout.finishRefresh()
    }

    fun showNoMoreData() {
        // Load-more stays disabled from here until onRefresh clears the flag.
        refreshLayout.finishLoadMoreWithNoMoreData()
    }
    override fun onRefresh() {
        // Cleared before reloading so paging can resume after an earlier no-more-data state.
        refreshLayout.setNoMoreData(false)
        p.refresh(true)


    }

    override fun finishLoading() {
       p.refresh(false)
    }

    /**
     * 刷新单个项目
     */
    fun refreshItem(pos: Int) {
        adapter?.notifyItemChanged(pos)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerInBus(this) so that UpdateFocusStatus events stop reaching a
        // destroyed fragment.
        Bus.unregister(this)
    }

}
