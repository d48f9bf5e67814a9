/*
 * Home feed showing recommended videos in a two-column staggered grid. Pull-to-refresh and
 * load-more both go through a VideoPresenter that this fragment owns; the fragment acts as that
 * presenter's VideoListView. The fragment's own MainPresenter is used only to fetch config and
 * refresh the token on start. The presenter's reachedEnd flag is shared state: refresh clears it,
 * and hideLoading reads it to choose the load-more footer.
 */
package art.agan.BenbenVR.main.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import art.agan.BenbenVR.R
import art.agan.BenbenVR.main.VideoListView
import art.agan.BenbenVR.main.adapter.VideoAdapter
import art.agan.BenbenVR.main.presenter.MainPresenter
import art.agan.BenbenVR.main.presenter.VideoPresenter
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.view.dialog.NonAgeDialog

import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 首页视频：推荐视频宫格（VideoPresenter，下拉刷新、上拉加载），同时拉取配置、刷新 token（MainPresenter）
 */
class MainFragment : PresenterFragment<MainPresenter>(), VideoListView {

    private val videoPresenter = VideoPresenter()
    /**
     * The adapter is built lazily because it needs mContext, which is first used inside initData.
     */
    private val videoAdapter by lazy { VideoAdapter(mContext) }

    override fun getLayoutId(): Int = R.layout.fragment_main_video

    override fun initData(savedInstanceState: Bundle?, rootView: View) {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.videoRecyclerView)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        videoAdapter.bindToRecyclerView(recyclerView)
        val refreshLayout = rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            // Page 1 and a cleared reachedEnd make the reload start from the top. A list that had
            // reached its end can then load more again after a refresh.
            videoPresenter.page = 1
            videoPresenter.reachedEnd = false
            videoPresenter.loadVideos(TYPE_RECOMMEND)
        }
        refreshLayout.setOnLoadMoreListener { videoPresenter.loadVideos(TYPE_RECOMMEND) }

        // The view is attached before the first loadVideos call, so the presenter has somewhere to
        // deliver results.
        videoPresenter.attachView(this)
        p.fetchConfig()
        p.refreshToken()
        videoPresenter.loadVideos(TYPE_RECOMMEND)
    }

    /**
     * 未同意过提示（无 TAG_AppDirty）时，配置更新后显示青少年模式提示
     */
    fun onConfigUpdated() {
        NonAgeDialog(requireActivity()).show()
    }

    override fun setVideos(videos: ArrayList<VideoInfo>) {
        // A first page that arrives hides any earlier error text before the new data replaces the
        // list.
        requireView().findViewById<View>(R.id.tvError).visibility = View.GONE
        videoAdapter.setNewData(videos)
    }

    override fun addVideos(videos: ArrayList<VideoInfo>) {
        videoAdapter.addData(videos)
    }

    override fun showError() {
        // Only the error text is shown; whatever items the adapter already holds stay in place.
        requireView().findViewById<View>(R.id.tvError).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Both refresh and load-more are finished on every call, whichever one started the
        // request. Finishing one that isn't running is harmless here.
        refreshLayout.finishRefresh()
        // When reachedEnd is true, the footer switches to "no more data" and stops offering
        // further loads until a refresh clears the flag.
        if (videoPresenter.reachedEnd) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    override fun onDestroyView() {
        // Detaching comes first because every View callback here reaches requireView() or the
        // adapter bound to this fragment's view.
        videoPresenter.detachView()
        super.onDestroyView()
    }

    companion object {
        /** VideoPresenter.loadVideos: 0 关注，其他为推荐 */
        private const val TYPE_RECOMMEND = 1
    }
}
