/*
 * Drives a search screen that shows a vertical list of users and a horizontal pager of videos,
 * with both lists held and loaded by the presenter `p`. A search stores the keyword on `p` and
 * asks it for users and videos, and the public show/update methods then render the results. Follow
 * changes come in as `UpdateFocusStatus` bus events, which patch the matching entry in `p.users`.
 * The bus subscription is tied to this fragment and dropped in onDestroy. Video taps either open
 * the player directly or go through `p`, which leads to the buy, pay and share dialogs below.
 */
package art.agan.BenbenVR.search.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.NonNull
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.model.SearchUserInfo
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.UpdateFocusStatus
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.score.EarnScoreActivity
import art.agan.BenbenVR.search.adapter.SearchUserRecommAdapter
import art.agan.BenbenVR.search.adapter.VideoPagerAdapter
import art.agan.BenbenVR.search.presenter.SearchPresenter
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog
import app.storage.UserSession
import app.storage.WatchShareState
import app.ui.RefreshView
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_search_recomm.*

class SearchRecommFragment : MvpFragment<SearchPresenter>(), RefreshView {
    // Both adapters stay null until onViewCreated, so calls made before then through `?.` do
    // nothing.
    private var userAdapter: SearchUserRecommAdapter? = null
    private var videoAdapter: VideoPagerAdapter? = null



    override fun getLayoutId(): Int {
        return R.layout.fragment_search_recomm
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        // Starts with an empty keyword, and searchByKeyword only loads if the fragment is visible.
        searchByKeyword("")
    }

    override fun onRefresh() {
        // Clears any earlier "no more data" state so that load-more works again after a refresh.
        getRefreshLayout().setNoMoreData(false)
        p?.searchUsers(true)
        p?.searchVideos(true)
    }

    // Passes false to both searches, whereas onRefresh and searchByKeyword pass true.
    override fun finishLoading() {
        p?.searchUsers(false)
        p?.searchVideos(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userAdapter = SearchUserRecommAdapter()
        val userLayoutManager = LinearLayoutManager(context)
        userRecyclerView.layoutManager = userLayoutManager
        userRecyclerView.adapter = userAdapter

        userAdapter?.setOnItemChildClickListener { adapter, view, position ->
            p.position = position;
            // The position indexes the adapter's data, and the `!!` below throws if no item is
            // there.
            var searchUserInfo : SearchUserInfo? = userAdapter?.getData()?.get(position)
            if (view.id == R.id.btnFocus) {
                p.followUser(searchUserInfo!!.simpleUser.userId,1,position)
            } else if(view.id == R.id.root) {
                open(ModelDetailActivity::class.java, mapOf(
                        "userId" to searchUserInfo!!.simpleUser!!.userId,
                ))
            }
        }



        // The pager starts with an empty list and is filled by showSearchResult and appended to by
        // updateVideoList.
        videoAdapter = VideoPagerAdapter(mutableListOf(), object : VideoPagerAdapter.OnVideoClickListener {
            override fun onHeaderClick(info: VideoInfo?) {
                val modelInfo : VideoInfo.ModelInfoBean = info!!.modelInfo!!;
                open(ModelDetailActivity::class.java, mapOf(
                        "userId" to modelInfo.userId,
                ))
            }

            override fun onCoverClick(info: VideoInfo?) {
                if ( info != null) {
                    // Only canPlay == 1 opens the player at once, and any other value asks the
                    // presenter to load details for the work with the current user's info.
                    if ( info.canPlay == 1){
                        openVideoPlayer(info)
                    }else {
                        p.loadVideoDetail(info.simpleWork.workId, UserSession.getUserInfo(activity))
                    }
                }
            }
        })

        mVideoViewPager.apply {
            // Keeps three pages on each side alive, puts a 20 px gap between pages and applies the
            // zoom transformer.
            offscreenPageLimit = 3
            pageMargin = 20
            adapter = videoAdapter
            setPageTransformer(false, ZoomOutPageTransformer())
        }
        // 订阅关注状态更新事件
        Bus.observe<UpdateFocusStatus>().subscribe {
            // Stops at the first user whose id matches the event, sets relation to 3 when followed
            // or 0 when not, and redraws. For example, an event for userId 42 with isFocus true
            // sets relation 3 on user 42 only. If nothing matches, no redraw happens, and any
            // exception is printed and swallowed.
            try {
                var index: Int = 0;
                for (item in p.users) {
                    var sUser: SearchUserInfo.SimpleUserBean = item.simpleUser;
                    if (sUser.userId == it.userId) {
                        sUser.relation = if(it.isFocus) 3 else 0;
                        // Writes the edited item back at its own index, with `index` counted
                        // alongside the loop.
                        p.users.set(index, item)
                        refreshAdapter()
                        return@subscribe
                    }
                    index ++;
                }
            }catch (e: Exception){
                e.printStackTrace();
            }
        }.registerInBus(this)
    }



    fun refreshAdapter(){
        // Replaces the whole list with `p.users` and ends any pending load-more.
        userAdapter?.replaceData(p.users)
        getRefreshLayout().finishLoadMore()
    }

    fun showNoMoreData() {
        // Ends load-more and marks the list as exhausted until the next refresh or new result.
        getRefreshLayout().finishLoadMoreWithNoMoreData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the bus subscription made in onViewCreated so events stop after destroy.
        Bus.unregister(this);
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        // Looks the view up in `mView` on every call.
        return mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    fun openRechargeCenter(videoInfo: VideoInfo) {
        // Opens the member center with canOnlyBuyId "10", whereas openMemberCenter passes "0".
        open(MemeberCenterActivity::class.java, mapOf(
                "canOnlyBuyId" to "10",
        ))
    }

    // Replaces the videos with a fresh result and moves to page 1, which is the second page.
    fun showSearchResult(videoList: List<VideoInfo>) {
        getRefreshLayout().setNoMoreData(false)
        videoAdapter?.let {
            it.setVideos(videoList)
            mVideoViewPager.setCurrentItem(1)
        }
    }

    fun updateVideoList(videoList: List<VideoInfo>) {
        videoAdapter?.appendVideos(videoList)
        getRefreshLayout().finishLoadMore()
    }

    // 视频相关方法
    fun showBuyDialog(videoInfo: VideoInfo) {
        // The price is truncated to Int for the dialog, and unlocking buys the video by workId.
        BuyDialog(requireActivity(),videoInfo.price.toInt(),videoInfo.buyExpireDays,object : BuyDialog.UnlockListener{
            override fun onUnlock() {
                p.buyVideo(videoInfo.workId)
            }
        }).show()
    }

    fun showEarnChargeDialog(videoInfo: VideoInfo) {
        // Confirm goes to earning score and cancel goes to the charge screen.
        ScoreCoinTipDialog(requireActivity(), object : ScoreCoinTipDialog.CoinTipListener{
            override fun onConfirm() {
                open(EarnScoreActivity::class.java)
            }

            override fun onCancel() {
                open(ChargeActivity::class.java)
            }
        }).show()
    }

    fun showVideoShareDialog(videoInfo: VideoInfo) {
        // Shows nothing when there is no stored user info.
        UserSession.getUserInfo(activity)?.let {
            showVideoInfoDialog(videoInfo, it.nickName, it.getAvatarUrl())
        }
    }

    fun openVideoPlayer(videoInfo: VideoInfo) {
        open(VRX5WebPlayerActivity::class.java, mapOf<String, Any>(
                "videoInfo" to videoInfo,
        ))
    }

    private fun showVideoInfoDialog(
        videoInfo: VideoInfo,
        currentName: String,
        avatarUrl: String
    ) {
        AuthorDialog(requireActivity(), videoInfo, currentName, avatarUrl).show()
        // 设置 index
        WatchShareState.setWatchIndex(if (videoInfo.workId > 0) videoInfo.workId else videoInfo.simpleWork.workId)
        WatchShareState.setForWatch(true)
    }

    fun openMemberCenter(videoInfo: VideoInfo) {
        open(MemeberCenterActivity::class.java, mapOf<String, Any>(
                "canOnlyBuyId" to "0",
        ))
    }

    fun showPayDialog(workId: Int, videoInfo: VideoInfo, type: Int, onCancel: (Int) -> Unit) {
        BuyDialog2(requireActivity(),videoInfo.price.toInt(),videoInfo.buyExpireDays,type,object : BuyDialog2.BuyDialogListener{
            override fun onConfirm() {
                // Types 1 and 2 open the video, 3 and 4 show its info, and any other type buys the
                // work by workId. Cancelling hands the type back to the caller.
                when(type) {
                    1,2 -> {
                        p.openVideo(videoInfo)
                    }

                    3,4 -> {
                        p.showVideoInfo(videoInfo)
                    }

                    else -> {
                        p.buyVideo(workId)
                    }
                }

            }

            override fun cancel() {
                onCancel.invoke(type)
            }
        }).show()
    }

    /**
     * 根据关键词搜索内容
     * @param keyword 搜索关键词
     */
    fun searchByKeyword(keyword: String) {
        p?.keyword = keyword
        // The keyword is stored even when the fragment is hidden, so a later refresh uses it.
        if (userVisibleHint) {
            p?.searchUsers(true)
            p?.searchVideos(true)
        }
    }

    // ViewPager 页面缩放切换效果
    private class ZoomOutPageTransformer : ViewPager.PageTransformer {
        companion object {
            private const val MIN_SCALE = 0.85f
        }

        /**
         * Pages beyond one width off-centre are hidden. Within that range the scale is max(0.85, 1
         * − |position|), so at position 0.1 it is 0.9 and at 0.5 it is held at 0.85. The alpha
         * formula works out equal to the scale, which gives alpha 0.9 and 0.85 at those same
         * positions.
         */
        override fun transformPage(@NonNull page: View, position: Float) {
            if (position < -1f) {
                page.alpha = 0f
            } else if (position <= 1f) {
                val scale = Math.max(MIN_SCALE, 1 - Math.abs(position))
                page.scaleX = scale
                page.scaleY = scale
                page.alpha = (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_SCALE) + MIN_SCALE
            } else {
                page.alpha = 0f
            }
        }
    }
}
