package contract

import androidx.fragment.app.FragmentActivity
import art.agan.BenbenVR.model.NewsEntity
import art.agan.BenbenVR.model.VideoInfo

/**
 * 消息区列表页与其 Presenter 之间的约定
 */
interface ViewContract {

    /**
     * 分页列表页: T 为一行的数据
     */
    interface View<T> {
        /** 宿主页面 (Fragment 的 getActivity) */
        fun getActivity(): FragmentActivity?

        /** 作品详情到达: 播放或解锁 */
        fun showWorkDetail(video: VideoInfo)

        /** 第一页 */
        fun setNewData(data: List<T>)

        /** 后续页 */
        fun addData(data: List<T>)

        /** 第一页为空或加载失败 */
        fun showEmpty()

        /** 没有更多了 */
        fun loadMoreEnd()

        /** 一次加载结束 */
        fun finishLoading()

        /** 关注状态已改: status 1 关注, 0 取消 */
        fun onFollowChanged(userId: Int, status: Int)
    }

    /**
     * 消息列表 (消息页签与互动消息)
     */
    interface MessageView<T> : View<T>

    /**
     * 动态
     */
    interface NewsView : View<NewsEntity> {
        /** 分享看片已记下 */
        fun onShareWorkSuccess()
    }
}
