/*
 * Fetches a work's detail, builds one combined message list from three paged HTTP requests, and
 * posts follow changes, handing each result to the attached view. Contacts are passed through with
 * each row tagged mainType 1. The message and notice responses are each reduced to one summary row
 * tagged 2 or 3. The three loaders share the page counter, and reload resets it to 1 before
 * starting them again. Every callback reaches the view through getView()?., so responses that
 * arrive after the view is gone do nothing.
 */
package art.agan.BenbenVR.newmsg.presenter

import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.MessageEntity
import art.agan.BenbenVR.model.MessageListEntity
import art.agan.BenbenVR.model.MsgSysNoticeInfo
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.RefreshFocusEvent
import art.agan.BenbenVR.model.event.RefreshPublicVideoEvent
import com.android.base.model.LzyResponse
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import contract.ViewContract
import error.HttpException as ApiException
import mvp.BasePresenter
import java.util.ArrayList

/**
 * Presenter for the combined message list of contacts, a message summary and a notice summary. All
 * three loaders read this one page counter; each success moves it to the page after the one it
 * asked for, so a round of three advances it by one.
 */
class MessagePresenter : BasePresenter<ViewContract.MessageView<MessageListEntity>>() {
    /**
     * Sent by the contact and message loaders; the notice loader sends a fixed 10 instead.
     */
    private val pageSize = 20
    /**
     * While this is 1, a success callback passes its rows to setNewData; for higher values it
     * passes them to addData.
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

    fun loadAll() {
        // The three requests run at once. Each reads page when its request is built, so all three
        // send the same value. Each callback checks page only when its response arrives, after the
        // others may have moved it on.
        loadContacts()
        loadAllMessages()
        loadNotices()
    }

    fun loadContacts() {
        // Captured so the advance below is based on the page this request asked for, not on what
        // another loader has written since. For example, if this asked for 2 and the notice loader
        // already set page to 3, this still writes 3.
        val requested = page
        OkGo.get<LzyResponse<ArrayList<MessageListEntity>>>("https://api.example/im/contactList")
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<MessageListEntity>>>(getView()?.getActivity()) {

                override fun onError(err: ApiException) {
                    super.onError(err)
                    // Only this loader shows the empty state on error; the message and notice
                    // loaders show nothing when they fail.
                    getView()?.showEmpty()
                }

                override fun onFinish() {
                    // Only the contacts request ends the view's loading state, so the other two
                    // requests may still be running when it stops.
                    getView()?.finishLoading()
                }

                override fun onSuccess(response: Response<LzyResponse<ArrayList<MessageListEntity>>>) {
                    val list = response.body().data
                    // For a null or empty page, page 1 shows the empty state and later pages
                    // signal the end of loading more. The page is not advanced, so the next call
                    // asks for the same page again.
                    if (list?.size == 0 || list == null) {
                        if (page == 1) {
                            getView()?.showEmpty()
                        } else {
                            getView()?.loadMoreEnd()
                        }
                    } else {
                        // Tags every contact row with mainType 1, which separates contacts from
                        // the summary rows of type 2 and 3 that the other loaders add.
                        list.forEach{
                            it.mainType = 1
                        }
                        if (page == 1) {
                            getView()?.setNewData(list)
                        } else {
                            getView()?.addData(list)
                        }
                        page = requested + 1
                    }
                }
            })
    }

    fun loadAllMessages() {
        val requested = page
        OkGo.get<LzyResponse<ArrayList<MessageEntity>>>("https://api.example/message/allList")
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<MessageEntity>>>(getView()?.getActivity()) {

                override fun onError(err: ApiException) {
                    super.onError(err)
                }

                override fun onFinish() {
                }

                override fun onSuccess(response: Response<LzyResponse<ArrayList<MessageEntity>>>) {
                    val list = response.body().data
                    // This uses the same empty rule as contacts, so this loader can call showEmpty
                    // on its own, whatever the other two returned.
                    if (list?.size == 0 || list == null) {
                        if (page == 1) {
                            getView()?.showEmpty()
                        } else {
                            getView()?.loadMoreEnd()
                        }
                    } else {
                        // One summary entry for the message section, dated by the newest message
                        val messageList: ArrayList<MessageListEntity> = arrayListOf()
                        // The whole message page collapses to this one row. Indexing list[0]
                        // cannot go out of range here because the branch above handles both null
                        // and empty.
                        messageList.add(MessageListEntity().apply {
                            this.mainType = 2
                            updateDate = list[0].createDate
                        })


                        if (page == 1) {
                            getView()?.setNewData(messageList)
                        } else {
                            getView()?.addData(messageList)
                        }

                        // For example, a request for page 1 leaves page at 2, even if another
                        // loader moved it in the meantime.
                        page = requested + 1
                    }
                }
            })
    }

    fun loadNotices() {
        val requested = page
        OkGo.get<LzyResponse<ArrayList<MsgSysNoticeInfo>>>("https://api.example/message/noticeList")
            .params("page", page)
            .params("pageSize", 10)
            .execute(object : JsonCallback<LzyResponse<ArrayList<MsgSysNoticeInfo>>>(getView()?.getActivity()) {

                override fun onError(err: ApiException) {
                    super.onError(err)
                }

                override fun onFinish() {
                }

                override fun onSuccess(response: Response<LzyResponse<ArrayList<MsgSysNoticeInfo>>>) {
                    val list = response.body().data
                    if (list?.size == 0 || list == null) {
                        if (page == 1) {
                            getView()?.showEmpty()
                        } else {
                            getView()?.loadMoreEnd()
                        }
                    } else {
                        // One summary entry for the notice section, dated by the newest notice
                        val messageList: ArrayList<MessageListEntity> = arrayListOf()
                        // Built the same way as the message row but tagged 3. Its date comes from
                        // the first notice's createDate.
                        messageList.add(MessageListEntity().apply {
                            this.mainType = 3
                            updateDate = list[0].createDate
                        })


                        if (page == 1) {
                            getView()?.setNewData(messageList)
                        } else {
                            getView()?.addData(messageList)
                        }

                        page = requested + 1
                    }
                }
            })
    }

    /**
     * Resets the shared counter before starting the same three requests as loadAll. Each one is
     * therefore built with page 1 and, if page is still 1 when its response arrives, its rows go
     * to setNewData.
     */
    fun reload() {
        page = 1
        loadContacts()
        loadAllMessages()
        loadNotices()
    }

    /**
     * willFocus is sent as the type parameter and passed back to the view unchanged on success.
     * The two bus events then tell other screens to refresh their public video and follow state.
     * There is no onError override, so failure handling is whatever JsonCallback does.
     */
    fun followUser(id: Int, willFocus: Int) {
        OkGo.post<LzyResponse<*>>("https://api.example/social/follow")
            .params("type", willFocus)
            .params("toUserId", id)
            .execute(object : JsonCallback<LzyResponse<*>>(getView()?.getActivity()) {
                override fun onSuccess(response: Response<LzyResponse<*>>) {
                    getView()?.onFollowChanged(id, willFocus)
                    Bus.send(RefreshPublicVideoEvent())
                    Bus.send(RefreshFocusEvent())
                }
            })
    }
}
