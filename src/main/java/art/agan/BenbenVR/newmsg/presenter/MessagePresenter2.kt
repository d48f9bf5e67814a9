/*
 * Fetches one work's detail, pages through the message list and sends follow changes, handing each
 * result to the attached view. The page counter is the state shared between calls: loadMessages
 * sends it, moves it forward only after a page that has items, and refresh sets it back to 1
 * before loading. A successful follow call also posts two refresh events on the bus so other
 * screens can reload.
 */
package art.agan.BenbenVR.newmsg.presenter

import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.MessageEntity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshFocusEvent
import art.agan.BenbenVR.model.event.RefreshPublicVideoEvent
import com.android.base.model.LzyResponse
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import contract.ViewContract
import mvp.BasePresenter
import error.HttpException as ApiError

class MessagePresenter2 : BasePresenter<ViewContract.View<MessageEntity>>() {

    /**
     * Each request asks for 20 messages, and page is the 1-based number of the next page to fetch.
     */
    private val pageSize = 20
    private var page = 1

    fun loadWorkDetail(id: Int) {
        OkGo.get<LzyResponse<VideoInfo>>("https://app.example/work/detail")
            .params("workId", id)
            .execute(object : DialogCallback<LzyResponse<VideoInfo>>(view?.getActivity()) {
                override fun onSuccess(response: Response<LzyResponse<VideoInfo>>) {
                    super.onSuccess(response)
                    // The response can arrive after the view has detached, so the result is
                    // dropped when no view is attached.
                    if (view == null) return
                    val videoInfo = response.body().data
                    view?.showWorkDetail(videoInfo)
                }
            })
    }

    fun loadMessages() {
        OkGo.get<LzyResponse<ArrayList<MessageEntity>>>("https://app.example/message/allList")
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<MessageEntity>>>(view?.getActivity()) {
                override fun onError(err: ApiError) {
                    super.onError(err)
                }

                override fun onSuccess(response: Response<LzyResponse<ArrayList<MessageEntity>>>) {
                    val messages = response.body().data
                    // A null or empty page does not advance page. On page 1 it means there are no
                    // messages at all, and on later pages it means the list has ended.
                    if (messages == null || messages.size == 0) {
                        if (page == 1) {
                            view?.showEmpty()
                            return
                        } else {
                            view?.loadMoreEnd()
                            return
                        }
                    }
                    // The first page replaces the list and later pages append to it. For example,
                    // a first load sets new data and moves page to 2, so the next call fetches
                    // page 2 and adds it.
                    if (page == 1) {
                        view?.setNewData(messages)
                    } else {
                        view?.addData(messages)
                    }
                    page++
                }

                // OkGo calls onFinish after success and after error alike, so the view's loading
                // state always ends.
                override fun onFinish() {
                    view?.finishLoading()
                }
            })
    }

    fun refresh() {
        page = 1
        loadMessages()
    }

    fun followUser(id: Int, willFocus: Int) {
        OkGo.post<LzyResponse<*>>("https://app.example/social/follow")
            .params("type", willFocus)
            .params("toUserId", id)
            .execute(object : JsonCallback<LzyResponse<*>>(view?.getActivity()) {

                override fun onSuccess(response: Response<LzyResponse<*>>) {
                    // The view gets back the same id and willFocus that were sent, not values read
                    // from the response.
                    view?.onFollowChanged(id, willFocus)
                    Bus.send(RefreshPublicVideoEvent())
                    Bus.send(RefreshFocusEvent())
                }

            })
    }
}
