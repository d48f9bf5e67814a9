/*
 * Shows one user's videos in a two-column grid that grows by load-more paging, with
 * pull-to-refresh turned off. The presenter p holds the target modelUserId and the video list
 * works. The fragment asks p to reload. showVideos then copies works into the adapter and switches
 * the empty view, and finishLoadMore ends paging. Tapping a cell opens the matching entry of works
 * in the web player.
 */
package art.agan.BenbenVR.me.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import art.agan.BenbenVR.R
import art.agan.BenbenVR.me.adapter.ProfitVideoAdapter
import art.agan.BenbenVR.me.presenter.MineVrVideoPresenter
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.user.activity.ServiceCenterActivity
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity

import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.eightbitlab.rxbus.Bus

import decoration.GridSpacingDecoration
import kotlinx.android.synthetic.main.me_my_vr.*
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/**
 * 我的视频
 */
class MineVrVideoFragment : MvpFragment<MineVrVideoPresenter>(), OnLoadMoreListener {


    val videoAdapter by lazy { ProfitVideoAdapter(mContext) }

    companion object Factory {

        /**
         *
         * @return MineVrVideoFragment
         */
        fun newInstance(userId: Int): MineVrVideoFragment {
            // The user id travels in the arguments bundle under "userId", which onViewCreated
            // reads back into the presenter.
            return MineVrVideoFragment().apply {
                arguments = Bundle().apply {
                    putInt("userId", userId)
                }
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.me_my_vr

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Passes false, unlike the true used by initData and refreshVideos.
        p.reloadWorks(false)
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        p.reloadWorks(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The !! throws if the fragment was built without arguments, for example without
        // newInstance.
        p.modelUserId = arguments!!.getInt("userId")

        videoRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        videoRecyclerView.addItemDecoration(GridSpacingDecoration(DensityUtil2.dp2px(context, 2f), 2))
        videoRecyclerView.adapter = videoAdapter


        videoAdapter.setOnItemClickListener { adapter, view, position ->
            val videoInfo = p.works[position]
            openVideo(videoInfo)
        }

        //客服中心
        tvInvitation.setOnClickListener { startActivity(ServiceCenterActivity::class.java) }
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     *
     * 刷新
     */
    fun refreshVideos() {
        // Clears the no-more-data state that finishLoadMore sets, so load-more can fire again
        // after this reload.
        mRefreshLayout.setNoMoreData(false)
        p.reloadWorks(true)
    }

    fun showVideos() {
        videoAdapter.setNewData(p.works)
        // An empty works list shows llNoData instead of a blank grid.
        if (videoAdapter.data.size > 0) {
            llNoData.visibility= View.GONE
        }else{
            llNoData.visibility= View.VISIBLE
        }
        // Stops the load-more indicator but leaves paging on, unlike finishLoadMore.
        mRefreshLayout.finishLoadMore()
    }

    fun finishLoadMore() {
        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun openVideo(videoInfo: VideoInfo) {
        // The player receives the VideoInfo under the key "videoInfo".
        open(VRX5WebPlayerActivity::class.java, mapOf("videoInfo" to videoInfo))
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

}
