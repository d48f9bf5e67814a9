/*
 * Shows user search results in a list that is backed by the presenter's users list, with refresh
 * and load-more handed to the presenter. searchUsers stores the keyword on the presenter and loads
 * only while the fragment is visible to the user. A click on a row either follows that user
 * through the presenter or opens their detail page. Follow-status events from the bus update the
 * matching entry and redraw the list until onDestroy unregisters the subscription.
 */
package art.agan.BenbenVR.search.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.model.event.UpdateFocusStatus
import art.agan.BenbenVR.search.adapter.SearchUserAdapter
import art.agan.BenbenVR.search.presenter.SearchUserPresenter
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_search_user.*
import app.ui.RefreshView

class SearchUserFragment : MvpFragment<SearchUserPresenter>(), RefreshView {

    private var userAdapter: SearchUserAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_user
    }

    override fun initData(savedInstanceState: Bundle?, rootView: View?) {
        // Starts with an empty keyword, so this first load runs only if the fragment is visible at
        // this point.
        searchUsers("")
    }

    /**
     * 不显示导航栏而采用悬浮式导航栏
     */
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userAdapter = SearchUserAdapter()
        val layoutManager = LinearLayoutManager(context)
        userRecyclerView.layoutManager = layoutManager
        userRecyclerView.adapter = userAdapter
        userAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(view,position )
        }
        // Tying the subscription to this fragment lets Bus.unregister in onDestroy release it.
        Bus.observe<UpdateFocusStatus>().subscribe {
            onFocusStatusUpdated(it)
        }.registerInBus(this)

    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }

    override fun onRefresh() {
        // Clears the no-more-data state set by endRefreshing, so paging can resume after a
        // refresh.
        getRefreshLayout()?.setNoMoreData(false)
        p?.loadUsers(true)
    }

    override fun finishLoading() {
        // Load-more passes false, where onRefresh passes true.
        p?.loadUsers(false)
    }


    private fun onItemChildClick(view: View, position: Int) {
        p.selectedPosition = position
        val user = if (userAdapter?.getData() != null) userAdapter?.getData()?.get(position) else null
        if(view.id == R.id.btnFocus) {
            p.followUser(user!!.simpleUser.userId, 1, position)
        }else if(view.id == R.id.root) {
            //跳转到用户个人页
            open(ModelDetailActivity::class.java, mapOf("userId" to user!!.simpleUser!!.userId))
        }
    }

    private fun onFocusStatusUpdated(updateFocusStatus: UpdateFocusStatus) {
        try {
            p.users.forEachIndexed { index, searchUserInfo ->
                if (searchUserInfo.simpleUser.userId == updateFocusStatus.userId) {
                    // Relation becomes 3 when followed and 0 otherwise.
                    searchUserInfo.simpleUser.relation = if (updateFocusStatus.isFocus) 3 else 0
                    p.users.set(index, searchUserInfo)
                    refreshUserList()
                    // forEachIndexed is inline, so this return leaves the method after the first
                    // matching user.
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshUserList() {
        userAdapter?.replaceData(p.users)
        getRefreshLayout()?.finishLoadMore()
    }

    fun searchUsers(keyword: String) {
        p?.keyword = keyword
        // A hidden tab keeps the new keyword but does not fetch.
        if(userVisibleHint) p?.loadUsers(true)

    }

    fun endRefreshing() {
        // Marks the list as exhausted, which blocks load-more until onRefresh resets it.
        getRefreshLayout()?.finishLoadMoreWithNoMoreData()
    }


    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }


}
