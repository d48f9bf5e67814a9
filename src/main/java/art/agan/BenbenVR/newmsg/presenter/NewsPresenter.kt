/*
 * Loads a paged news list into the view and handles the actions started from it: viewing a work's
 * detail, following a user, reporting a pending share and buying a work. The page counter moves
 * forward only on a non-empty news response, and refresh resets it to 1. The share report reads
 * its channel, work id and watch flag from WatchShareState and clears that state once the request
 * finishes. A purchase sends a bus event and then shows the work detail returned by the server.
 */
package art.agan.BenbenVR.newmsg.presenter

import android.util.Log
import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.NewsEntity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshFocusEvent
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent
import art.agan.BenbenVR.model.event.RefreshPublicVideoEvent
import com.android.base.model.LzyResponse
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import contract.ViewContract
import error.HttpException as ApiException
import mvp.BasePresenter
import app.storage.WatchShareState

class NewsPresenter : BasePresenter<ViewContract.NewsView>() {
    private val pageSize = 20
    /**
     * Next news page to request. While it is 1, a successful response replaces the view's list
     * instead of appending to it.
     */
    private var page = 1

    fun loadWorkDetail(workId: Int) {
        OkGo.get<LzyResponse<VideoInfo>>("https://api.example/work/detail")
            .params("workId", workId)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(getView()?.getActivity()) {
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)
                    // Stops here if no view is attached, after super.onSuccess has already run.
                    getView() ?: return
                    val workDetail = response.body().data
                    getView()?.showWorkDetail(workDetail)
                }
            })
    }

    fun loadNews() {
        OkGo.get<LzyResponse<ArrayList<NewsEntity>>>("https://api.example/news/list")
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<NewsEntity>>>(getView()?.getActivity()) {

                override fun onError(err: ApiException) {
                    super.onError(err)
                }

                override fun onFinish() {
                    // Ends the view's loading state after every response, whether it succeeded or
                    // failed.
                    getView()?.finishLoading()
                }

                override fun onSuccess(response: Response<LzyResponse<ArrayList<NewsEntity>>>) {
                    val list = response.body().data
                    // For a null or empty page, the empty state is shown on page 1 and the end of
                    // loading more on later pages. The page is not advanced, so the next loadNews
                    // asks for the same page.
                    if (list?.size == 0 || list == null) {
                        if (page == 1) {
                            getView()?.showEmpty()
                        } else {
                            getView()?.loadMoreEnd()
                        }
                    } else {

                        if (page == 1) {
                            getView()?.setNewData(list)
                        } else {
                            getView()?.addData(list)
                        }
                        // Advances from the value page has when the response arrives. For example,
                        // after page 2 succeeds, the next loadNews asks for page 3.
                        page++
                    }
                }
            })
    }

    /**
     * Starts again from page 1, so the next success replaces the list instead of appending to it.
     */
    fun refresh() {
        page = 1
        loadNews()
    }

    fun followUser(id: Int, willFocus: Int) {
        OkGo.post<LzyResponse<*>>("https://api.example/social/follow")
            .params("type", willFocus)
            .params("toUserId", id)
            .execute(object : JsonCallback<LzyResponse<*>>(getView()?.getActivity()) {
                override fun onSuccess(response: Response<LzyResponse<*>>) {
                    // Same contract as in MessagePresenter: willFocus goes out as type and is
                    // echoed to the view, followed by the two refresh events.
                    getView()?.onFollowChanged(id,willFocus)
                    Bus.send(RefreshPublicVideoEvent())
                    Bus.send(RefreshFocusEvent())
                }
            })
    }

    fun shareWorkToChannel() {
        // Nothing to report when no shared work is pending
        if (WatchShareState.getWatchIndex() <= 0){
            return
        }
        OkGo.post<LzyResponse<*>>("https://api.example/social/transWork")
            .params("channel", WatchShareState.getMode())
            .params("workId", WatchShareState.getWatchIndex())
            .params("isForWatch", if (WatchShareState.isForWatch()) 1 else 0)
            .execute(object : JsonCallback<LzyResponse<*>>(getView()?.getActivity()) {

                override fun onFinish() {
                    super.onFinish()
                    // OkGo calls onFinish after success or error, so the pending share is cleared
                    // either way. A failed report is not sent again.
                    WatchShareState.reset()
                    Log.e("TAG", "clearShareInfoclearShareInfoclearShareInfo: 122")
                }

                override fun onSuccess(response: Response<LzyResponse<*>>) {
                    getView()?.onShareWorkSuccess()
                }
            })
    }

    fun buyWork(workId: Int) {
        OkGo.post<LzyResponse<VideoInfo>>("https://api.example/order/buyWork")
            .params("workId", workId)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(getView()?.getActivity(), "购买失败") {
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)
                    getView() ?: return
                    // The event is sent only while a view is attached, because of the return
                    // above, and it goes out before the view receives the bought work's detail.
                    Bus.send(RefreshMyBuyVideoEvent())
                    val workDetail = response.body().data
                    getView()?.showWorkDetail(workDetail)
                }

                override fun onError(response: Response<LzyResponse<VideoInfo>>) {
                    super.onError(response)
                }

            })
    }

}
