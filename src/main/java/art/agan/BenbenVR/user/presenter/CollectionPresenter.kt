/*
 * Loads the user's collected videos page by page and cancels single collections, reporting to a
 * NorFragment. pageIndex is shared state between calls: each non-empty page is shown and then
 * moves it forward by one, so the next loadCollectionList fetches the following page. An empty
 * page or an error only ends the refresh. Both callbacks are built on the fragment's activity read
 * with !!, so the fragment must be attached when a request starts, and results that arrive after
 * it is gone are dropped.
 */
package art.agan.BenbenVR.user.presenter

import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.user.fragment.NorFragment
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

// 说明：我的收藏列表 Presenter。接口 GET /work/collectWorkList。

class CollectionPresenter : BasePresenter<NorFragment>() {
    /**
     * Fixed page size sent with every list request.
     */
    private val pageSize = 20

    /**
     * Page number the next loadCollectionList will request, starting at 1; after pages 1 and 2
     * both return items it holds 3.
     */
    var pageIndex = 1
    fun loadCollectionList() {
        OkGo.get<LzyResponse<MutableList<VideoInfo>>>("https://api.vrapp.example/work/collectWorkList")
                .params("vrType", 0)
                .params("page", pageIndex)
                .params("pageSize", pageSize)
                .execute(object : JsonCallback<LzyResponse<MutableList<VideoInfo>>>(view!!.activity) {
                    override fun onSuccess(response: Response<LzyResponse<MutableList<VideoInfo>>>) {
                        if (view == null) {
                            return
                        }
                        val data = response.body().data
                        // An empty page leaves pageIndex unchanged and only stops the refresh, so
                        // a later call asks for the same page again.
                        if (data.isNotEmpty()) {
                            view?.showVideoList(data)
                            // Advanced only after the page has been handed to the view.
                            pageIndex += 1
                        } else {
                            view?.onRefreshFinished()
                        }
                    }

                    // A failed request does not advance pageIndex, so retrying reloads the same
                    // page.
                    override fun onError(response: Response<LzyResponse<MutableList<VideoInfo>>>?) {
                        super.onError(response)
                        view?.onRefreshFinished()
                    }
                })
    }

    /**
     * 取消收藏：使用 POST /social/collect。
     */

    fun cancelCollect(videoInfo: VideoInfo) {
        // status 0 on the collect endpoint is the cancel request. Success only notifies the
        // fragment, and neither the list nor pageIndex is touched here.
        OkGo.post<LzyResponse<Any?>>("https://api.vrapp.example/social/collect")
                .params("workId", videoInfo.simpleWork.workId)
                .params("status", 0)
                .execute(object : JsonCallback<LzyResponse<Any?>>(view!!.activity) {
                    override fun onSuccess(response: Response<LzyResponse<Any?>>?) {
                        if (view == null) {
                            return
                        }
                        view?.onCollectCanceled()
                    }
                })
    }
}
