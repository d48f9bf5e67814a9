/*
 * Declares what a VR video list screen must offer its presenter. This covers filling the list (a
 * first list, appended videos, an empty state and the end of refresh), updating like and collect
 * state by position, and showing search users. It also covers the playback and unlock flows: the
 * comment popup, point unlock, purchase and charge dialogs, sharing, the score dialog and the
 * member centres. The host activity is exposed through two getters.
 */
package contract

import androidx.fragment.app.FragmentActivity
import art.agan.BenbenVR.model.SearchUserInfo
import art.agan.BenbenVR.model.VideoInfo

/**
 * VR 视频列表（关注/推荐）
 */
interface VrVideoListContract {

    interface VideoListView {
        fun getActivity(): FragmentActivity?

        fun getHostActivity(): FragmentActivity?

        fun showVideoList(list: List<VideoInfo>)

        fun appendVideos(list: List<VideoInfo>)

        /** 关注列表为空 */
        fun showEmptyState()

        /** 没有更多 */
        fun finishRefresh()

        fun hideRefreshing()

        fun showSearchUsers(data: List<SearchUserInfo>)

        fun notifyLikeChanged(position: Int)

        fun notifyCollectChanged(position: Int)

        fun playVideo(videoInfo: VideoInfo)

        fun showCommentPopup(videoInfo: VideoInfo)

        /** 积分解锁 */
        fun showUnlockDialog(videoInfo: VideoInfo)

        /** 购买/开通会员，取消时回传弹窗类型 */
        fun showPurchaseDialog(workId: Int, videoInfo: VideoInfo, type: Int, onCancel: (Int) -> Unit)

        fun showBuyChargeDialog(workId: Int, videoInfo: VideoInfo)

        /** 分享解锁 */
        fun shareVideo(position: Int)

        /** 赚积分或充值 */
        fun showScoreDialog(videoInfo: VideoInfo)

        /** 月会员 */
        fun openMemberCenter(videoInfo: VideoInfo)

        /** 年会员 */
        fun openVipCenter(videoInfo: VideoInfo)

        /** 分享记录后，为观看而分享时播放当前视频 */
        fun playCurrentVideo(forWatch: Boolean)
    }
}
