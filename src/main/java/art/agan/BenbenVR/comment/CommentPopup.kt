/*
 * Shows a bottom sheet of comments for one video, kept as one flat row list in which each
 * top-level comment is followed by its sub-comment rows and, while more remain, a load-more row
 * for that thread. Top-level comments arrive a page at a time when the sheet is shown and when the
 * refresh layout asks for more. Tapping a load-more row fetches that thread's next page and swaps
 * the row in place for the new rows. The row delegates report reply, like and menu taps back here
 * by list position. Posting or deleting updates the count and scroll list on the shared video
 * object and sends that object on the bus.
 */
package art.agan.BenbenVR.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.CommentInfo
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.util.CountFormatter

import com.android.base.model.LzyResponse
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import delegate.LoadMoreDelegate
import delegate.MainCommentDelegate
import delegate.SubCommentDelegate

import entity.LoadMoreItem
import entity.MainCommentItem
import entity.SubCommentItem

import app.storage.UserSession

import kotlin.math.abs

import me.drakeet.multitype.MultiTypeAdapter

import java.util.concurrent.ConcurrentHashMap

/**
 * videoInfo may be null at construction, but loading, replying and updateCommentCount dereference
 * it with !!, so a video must be set before the sheet is shown or the editor is used.
 */
class CommentPopup(context: Context
, private var videoInfo: VideoInfo?) : BottomPopupView(context) {
    private var totalCount = 0

    /**
     * Next sub-comment page to request for each top-level comment id. It is set to 1 when the
     * thread's load-more row is first added and rises by one after each non-empty sub page is
     * placed.
     */
    private val childPageMap = ConcurrentHashMap<Int, Int>()
    /**
     * Total sub-comment count for each top-level id, taken from subCnt. loadChildComments compares
     * the shown count against it to decide whether another load-more row is needed.
     */
    private val childTotalCountMap = ConcurrentHashMap<Int, Int>()
    /**
     * Sub-comments added through load-more so far for each top-level id. A missing entry counts as
     * 0, and each page adds its size; hot sub-comments shown with the parent are not counted here.
     */
    private val childCurrentCountMap = ConcurrentHashMap<Int, Int>()
    /**
     * Rows asked for in each top-level page, while childPageSize below sets the size of each
     * thread page.
     */
    private val parentPageSize = 10
    private val childPageSize = 5
    /**
     * Adapter over items; every change to items is followed by a notify call on it.
     */
    internal var multiTypeAdapter: MultiTypeAdapter? = null

    override fun getImplLayoutId(): Int {
        return R.layout.layout_comment
    }

    /**
     * 1-based top-level page to ask for next. It only advances after a non-empty page, so an empty
     * answer means the next load-more asks for the same page again.
     */
    private var parentPage = 1
    /**
     * Flat rows in display order: MainCommentItem, SubCommentItem and LoadMoreItem. Each position
     * the delegates pass indexes this list, so any insert or removal shifts the positions of later
     * rows.
     */
    lateinit var items: MutableList<Any>

    override fun onCreate() {
        super.onCreate()
        // -1 tells showEditComment that this is a new top-level comment rather than a reply.
        findViewById<LinearLayout>(R.id.layoutToComment).setOnClickListener {
            showEditComment(-1)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // The location, view count and comment total are only filled when a video was supplied.
        videoInfo?.let {
            findViewById<TextView>(R.id.tvProvince).text = it.modelInfo.area
            findViewById<TextView>(R.id.tvCity).text = it.modelInfo.city
            findViewById<TextView>(R.id.tvViewCount).text = "${CountFormatter.format(it.simpleWork.playCnt)}人看过"

            totalCount = it.simpleWork.commentCnt
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // Scrolling past the end asks for the next top-level page; the request's success and error
        // handlers end the spinner.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            loadMainComments()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setPrimaryColorsId(R.color.black_80_Transparent)
        // 获取RelativeLayout对象
        val relativeLayout = findViewById<RelativeLayout>(R.id.layoutHole)

        val popupHeight = (XPopupUtils.getScreenHeight(context) * 0.7f)

        // 创建一个新的LayoutParams对象
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, // 宽度为match_parent
            popupHeight.toInt() // 高度为 XPopupUtils.getScreenHeight 的 70%
        )
// 设置RelativeLayout的布局参数
        relativeLayout.layoutParams = layoutParams


        // The adapter is given this same list, so rows added to items later are what it shows once
        // notified.
        items = ArrayList()
        val loadMoreDelegate = LoadMoreDelegate()
        val commentDelegate = MainCommentDelegate(context) // 一级回复
        val subCommentDelegate = SubCommentDelegate(context) // 二级回复
        multiTypeAdapter = MultiTypeAdapter()
        multiTypeAdapter?.register(LoadMoreItem::class.java, loadMoreDelegate)
        multiTypeAdapter?.register(MainCommentItem::class.java, commentDelegate)
        multiTypeAdapter?.register(SubCommentItem::class.java, subCommentDelegate)
        multiTypeAdapter?.setItems(items)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = multiTypeAdapter
        // 加载更多
        loadMoreDelegate.setOnLoadMoreListener(object : LoadMoreDelegate.OnLoadMoreListener {
            // The row above a load-more row is either the parent itself or that thread's last sub
            // row, whose mainCommentId names the same parent. Example: in [Main 7, LoadMore] a tap
            // at 1 reads Main 7; in [Main 7, Sub, Sub, LoadMore] a tap at 3 reads the Sub at 2 and
            // gets 7.
            override fun onLoadMore(position: Int) {
                val mainId =
                    if (items[position - 1] is MainCommentItem) (items[position - 1] as MainCommentItem).commentInfo.commentId
                    else (items[position - 1] as SubCommentItem).commentInfo.mainCommentId
                loadChildComments(position, mainId)
            }
        })
        //  一级回复的操作
        commentDelegate.setOnCommentActionListener(object : MainCommentDelegate.OnCommentActionListener {
            // A reply at a top-level row goes to that comment, and its menu passes true so a
            // delete uses the main endpoint and removes the whole thread.
            override fun onReply(position: Int) {
                showEditComment(position)
            }

            override fun onShowMenu(position: Int) {
                showCommentMenu(true, position)
            }

            override fun onLike(position: Int) {
                setLike(position)
            }
        })
        //  二级回复的操作
        subCommentDelegate.setOnCommentActionListener(object : MainCommentDelegate.OnCommentActionListener {
            // Sub rows use the same listener type. Only the menu call differs: it passes false, so
            // a delete uses the sub endpoint and removes just that row.
            override fun onReply(position: Int) {
                showEditComment(position)
            }

            override fun onShowMenu(position: Int) {
                showCommentMenu(false, position)
            }

            override fun onLike(position: Int) {
                setLike(position)
            }
        })
        // Shows the count the video had when the sheet opened; updateCommentCount rewrites this
        // text after each post or delete.
        findViewById<TextView>(R.id.tvTotalCount).text = "评论 ${videoInfo?.simpleWork?.commentCnt}"
    }

    override fun onShow() {
        super.onShow()
        // Each time the sheet is shown it requests page parentPage, which is page 1 on the first
        // showing.
        loadMainComments()
    }

    override fun onDismiss() {

    }

    /**
     * 加载评论
     *
     */
    private fun loadMainComments() {
        // Asks for one page of top-level comments for the video's workId, using parentPage and
        // parentPageSize.
        OkGo.get<LzyResponse<List<CommentInfo>>>("https://api.service.example/comment/listMain")
            .params("page", parentPage)
            .params("pageSize", parentPageSize)
            .params("workId", videoInfo!!.simpleWork.workId).execute(object :
                JsonCallback<LzyResponse<List<CommentInfo>>>(context as AppCompatActivity) {

                override fun onSuccess(response: Response<LzyResponse<List<CommentInfo>>>) {
                    // Page 1 is requested from onShow(), and again by the load-more listener
                    // while it stays empty, so a running load-more is finished whatever page answered.
                    if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    // A null or empty page returns before parentPage changes.
                    response.body().data?.let {
                        if (it.isEmpty()) return
                        // Each comment is appended, then its hot sub-comments, then a load-more
                        // row keyed by its id when subCnt is nonzero. Example: a comment with
                        // subCnt 3 and one hot sub gives [Main, Sub, LoadMore(3, id)], and that
                        // thread's page is reset to 1.
                        multiTypeAdapter?.let { adapter ->
                            it.forEach { info ->
                                items.add(MainCommentItem(info))
                                // 如果有预加载子评论，则添加
                                info.hotSubComment?.let { subs ->
                                    if (subs.isNotEmpty()) {
                                        info.hotSubComment.forEach {
                                            items.add(SubCommentItem(it))
                                        }
                                    }
                                }
                                // 如果有子评论
                                if (info.subCnt != 0) {
                                    childTotalCountMap[info.commentId] = info.subCnt
                                    childPageMap[info.commentId] = 1
                                    items.add(LoadMoreItem(info.subCnt, info.commentId))
                                }
                            }
                            // The list is redrawn once after the whole page rather than row by
                            // row.
                            adapter.notifyDataSetChanged()
                        }
                        // The page advances after any non-empty page, even when the adapter is
                        // null.
                        parentPage++
                    }
                }

                // Ends the spinner so that a later scroll can ask for the same page again.
                override fun onError(response: Response<LzyResponse<List<CommentInfo>>>) {
                    super.onError(response)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            })
    }


    /**
     * 加载子评论
     *
     * @param parentId
     */
    private fun loadChildComments(insertPosition: Int, parentId: Int) {
        // The row object is captured before the request so it can be found again by identity after
        // the list has changed.
        val loadMoreItem = items[insertPosition]
        // childPageMap must already hold parentId; loadMainComments sets it for every thread that
        // gets a load-more row.
        OkGo.get<LzyResponse<List<CommentInfo>>>("https://api.service.example/comment/listSub")
            .params("page", childPageMap[parentId]!!)
            .params("pageSize", childPageSize)
            .params("mainId", parentId)
            .execute(object :
                JsonCallback<LzyResponse<List<CommentInfo>>>(context as AppCompatActivity) {
                override fun onSuccess(response: Response<LzyResponse<List<CommentInfo>>>) {
                    val data = response.body().data
                    // An empty answer leaves the load-more row and the page counter unchanged.
                    if (data.isNullOrEmpty()) return
                    // The list may have moved since the tap, so the tapped row is found again; a
                    // second tap's answer finds it already replaced and adds nothing.
                    val insertPosition = items.indexOf(loadMoreItem)
                    if (insertPosition < 0) return
                    multiTypeAdapter?.let { adapter ->
                        // 移除 "加载更多" 控件
                        items.removeAt(insertPosition)
                        adapter.setItems(items)
                        adapter.notifyItemRemoved(insertPosition)
                        val childItems = ArrayList<Any>()
                        data.forEach {
                            childItems.add(SubCommentItem(it))
                        }
                        // 当前已经显示了多少条
                        childCurrentCountMap[parentId] =
                            (childCurrentCountMap[parentId] ?: 0) + data.size
                        // 是否显示加载更多控件，小于总数则显示
                        if (childCurrentCountMap[parentId]!! < childTotalCountMap[parentId]!!) {
                            // The -1 count marks a follow-up row. Example with subCnt 12 and pages
                            // of 5: after 5 and after 10 a new row is added, and at 12 none is.
                            childItems.add(LoadMoreItem(-1, parentId))
                        }
                        // New rows take the freed slot, so they follow the thread's earlier rows.
                        items.addAll(insertPosition, childItems)
                        adapter.setItems(items)
                        adapter.notifyItemRangeInserted(insertPosition, childItems.size)
                    }
                    // The counter advances only after a page that was non-empty and whose row was
                    // still found.
                    childPageMap[parentId] = childPageMap[parentId]!! + 1
                }

                override fun onError(response: Response<LzyResponse<List<CommentInfo>>>) {
                    super.onError(response)
                }
            })
    }

    /**
     * 显示评论框，如果position == -1，则表示评论一级回复
     *
     */
    private fun showEditComment(position: Int) {
        // For a top-level post, parentCommentId stays 0 and is not sent. For a reply it becomes
        // the id of the top-level comment that owns the tapped row.
        val editCommentPopup = EditCommentPopup(context)
        val workId = videoInfo!!.simpleWork.workId
        var parentCommentId = 0
        if (position == -1) {
            editCommentPopup.setHint("说点什么吧...")
        } else {
            var userName: String
            // For a top-level row, the reply targets that comment directly and its author's
            // nickname goes in the hint.
            if (items[position] is MainCommentItem) {
                (items[position] as MainCommentItem).commentInfo.run {
                    userName = simpleUser.nickName
                    parentCommentId = commentId
                }
            } else {
                userName =
                    (items[position] as SubCommentItem).commentInfo.run {
                        simpleUser.nickName
                    }
                // 向上查找一级评论
                if (position >= 0) {
                    // From a sub row the code walks upward until it meets a MainCommentItem,
                    // stopping at index 0. Example: in [Main 7, Sub, Sub] a tap at 2 checks 2,
                    // then 1, then 0 and takes 7; if no main row is met, the id stays 0.
                    var temp = position
                    while (true) {
                        val i = temp - 1
                        val item = items[temp]
                        if (item is MainCommentItem) {
                            parentCommentId = item.commentInfo.commentId
                            break
                        }
                        if (i < 0) break
                        temp = i
                    }
                }
            }
            editCommentPopup.setHint("回复 @$userName")
        }

        // The editor is shown before its listener is set; the listener is only called when the
        // user submits.
        XPopup.Builder(context).autoOpenSoftInput(true).asCustom(editCommentPopup).show()
        editCommentPopup.setListener(object : EditCommentPopup.OnSubmitListener {
            // position and parentCommentId were captured when the editor opened, so they refer to
            // the list as it was at the time of the tap.
            override fun onSubmit(content: String) {
                if (position == -1) {
                    // 添加一级评论
                    OkGo.post<LzyResponse<CommentInfo>>("https://api.service.example/comment/addMain")
                        .params("workId", workId)
                        .params("content", content).execute(object :
                            DialogCallback<LzyResponse<CommentInfo>>(context as AppCompatActivity) {

                            override fun onError(response: Response<LzyResponse<CommentInfo>>) {
                                super.onError(response)
                            }

                            override fun onSuccess(response: Response<LzyResponse<CommentInfo>>) {
                                super.onSuccess(response)
                                // The new top-level comment goes to index 0 and the list scrolls
                                // there. The video's count rises by 1, and its scroll list gets
                                // the new avatar and text at the front.
                                items.add(0, MainCommentItem(response.body().data))
                                multiTypeAdapter?.notifyItemInserted(0)
                                videoInfo?.simpleWork?.commentCnt =
                                    videoInfo?.simpleWork?.commentCnt?.plus(1)
                                val item = VideoInfo.ScrollCommentListBean().apply {
                                    avatarUrl = response.body().data.simpleUser.avatarUrl
                                    this.content = response.body().data.content
                                }
                                videoInfo?.scrollCommentList?.add(0, item)
                                updateCommentCount()
                                findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                            }
                        })
                } else {
                    // 添加二级评论
                    OkGo.post<LzyResponse<CommentInfo>>("https://api.service.example/comment/addSub")
                        .params("workId", workId)
                        .params("content", content)
                        .params("mainId", parentCommentId).execute(object :
                            DialogCallback<LzyResponse<CommentInfo>>(context as AppCompatActivity) {
                            override fun onError(response: Response<LzyResponse<CommentInfo>>) {
                                super.onError(response)
                            }

                            override fun onSuccess(response: Response<LzyResponse<CommentInfo>>) {
                                super.onSuccess(response)
                                // The reply row goes right after the tapped row, which may be
                                // above the end of the thread.
                                items.add(position + 1, SubCommentItem(response.body().data))
                                multiTypeAdapter?.notifyItemInserted(position + 1)
                                videoInfo?.simpleWork?.commentCnt =
                                    videoInfo?.simpleWork?.commentCnt?.plus(1)
                                val item = VideoInfo.ScrollCommentListBean().apply {
                                    avatarUrl = response.body().data.simpleUser.avatarUrl
                                    this.content = response.body().data.content
                                }
                                videoInfo?.scrollCommentList?.add(0, item)
                                updateCommentCount()
                            }
                        })
                }
            }
        })
    }

    /**
     * 评论操作菜单
     *
     * @param isMain 是否为一级评论
     * @param position
     */
    private fun showCommentMenu(isMain: Boolean, position: Int) { // 判断是否为作者，是否可以删除都在这里做
        // Delete is offered when the signed-in user wrote the comment or when the user id matches
        // the video's modelInfo.userId; otherwise only copy is offered.
        var commentId = -1
        val item = items[position]
        var showDelete = false // 是否为自己的评论，可以删除
        val userId = UserSession.getUserInfo(context)?.id
        when (item) {
            is MainCommentItem -> {
                commentId = item.commentInfo.commentId
                val itemUserId = item.commentInfo.simpleUser.userId
                showDelete = userId == itemUserId
            }
            is SubCommentItem -> {
                commentId = item.commentInfo.commentId
                val itemUserId = item.commentInfo.simpleUser.userId
                showDelete = userId == itemUserId
            }
            else -> {}
        }
        // Both delete cases give the same two entries, so index 0 always copies and index 1 always
        // deletes.
        val showAuthorDelete: Boolean = videoInfo?.modelInfo?.userId == userId
        val strings: Array<String> = when {
            showAuthorDelete -> {// 作者删除
                arrayOf("复制", "删除")
            }
            showDelete -> { // 自己的评论，可以删除
                arrayOf("复制", "删除")
            }
            else -> { // 别人的评论
                arrayOf("复制")
            }
        }
        XPopup.Builder(context)
            .asCenterList("", strings) { index: Int, _: String? ->
                when {
                    // Copies the row's text to the clipboard as plain text. A row that is not a
                    // comment copies the empty string.
                    index == 0 -> {
                        val content: String = when (item) {
                            is MainCommentItem -> {
                                item.commentInfo.content
                            }
                            is SubCommentItem -> {
                                item.commentInfo.content
                            }
                            else -> {
                                ""
                            }
                        }
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("Label6", content)
                        clipboard.setPrimaryClip(clip)
                        ToastUtils.showShortToast(context, "复制成功")
                    }
                    else -> {
                        // The same commentId is sent as mainId or as subId, depending on which
                        // delegate opened the menu.
                        OkGo.post<LzyResponse<*>>(if (isMain) "https://api.service.example/comment/delMain" else "https://api.service.example/comment/delSub")
                            .params(if (isMain) "mainId" else "subId", commentId)
                            .execute(object : JsonCallback<LzyResponse<*>>(context as AppCompatActivity) {
                                @RequiresApi(Build.VERSION_CODES.N)
                                override fun onSuccess(response: Response<LzyResponse<*>>) {
                                    updateCommentCount()
                                    var count = 0
                                    // Deleting a top-level comment removes its row, every sub row
                                    // whose mainCommentId matches and its load-more rows, then
                                    // redraws the whole list. Example: [Main 7, Sub(7),
                                    // LoadMore(7), Main 9] becomes [Main 9], with count 2.
                                    if (isMain) {
                                        items.removeIf {
                                            when (it) {
                                                is MainCommentItem -> {
                                                    if (it.commentInfo.commentId == commentId) {
                                                        count += 1
                                                        return@removeIf true
                                                    }
                                                }
                                                is SubCommentItem -> {
                                                    if (it.commentInfo.mainCommentId == commentId) {
                                                        count += 1
                                                        return@removeIf true
                                                    }
                                                }
                                                is LoadMoreItem -> {
                                                    return@removeIf it.parentId == commentId
                                                }
                                            }
                                            return@removeIf false
                                        }
                                        multiTypeAdapter?.notifyDataSetChanged()
                                    } else {
                                        // A sub comment removes only the row at the position the
                                        // menu was opened for.
                                        count = 1
                                        items.removeAt(position)
                                        multiTypeAdapter?.notifyItemRemoved(position)
                                    }
                                    // The video's count drops by 1, however many rows were
                                    // removed.
                                    videoInfo?.simpleWork?.commentCnt =
                                        videoInfo?.simpleWork?.commentCnt?.minus(1)
                                    // Only the first scroll-list entry with the matching commentId
                                    // is removed; the loop then stops, so the index shift after
                                    // removeAt never matters.
                                    val scrollList = videoInfo?.scrollCommentList
                                    if (scrollList != null) {
                                        for (i in scrollList.indices) {
                                            if (commentId == scrollList[i].commentId) {
                                                scrollList.removeAt(i)
                                                break
                                            }
                                        }
                                    }
                                    updateCommentCount()
                                }
                            })
                    }
                }
            }.show()
    }


    /**
     * Rewrites the header and sends the video on the bus so that other screens can refresh;
     * videoInfo must be non-null here.
     */
    private fun updateCommentCount() {
        findViewById<TextView>(R.id.tvTotalCount).text = "${videoInfo?.simpleWork?.commentCnt} 条评论"
        Bus.send(VideoUpdateEvent(videoInfo!!))
    }

    private fun setLike(position: Int) {
        val item = items[position]
        val mainItem = item as? MainCommentItem
        // Exactly one of mainItem and subItem is set for a comment row. A load-more row sets
        // neither, so nothing is sent for it.
        val subItem = if (mainItem == null) item as? SubCommentItem else null
        mainItem?.let {
            // isLike is toggled between 0 and 1: abs(0 - 1) = 1 and abs(1 - 1) = 0.
            val status = abs(it.commentInfo.isLike - 1)
            OkGo.post<LzyResponse<*>>("https://api.service.example/comment/likeMain")
                .params("status", status)
                .params("mainId", it.commentInfo.commentId)
                .execute(object : JsonCallback<LzyResponse<*>>(context) {
                    // The like state and likeCnt change only after the server accepts the request;
                    // an error leaves the row as it was.
                    override fun onSuccess(response: Response<LzyResponse<*>>) {
                        it.commentInfo.isLike = status
                        if (it.commentInfo.isLike == 0) {
                            it.commentInfo.likeCnt--
                        } else {
                            it.commentInfo.likeCnt++
                        }
                        // Writes back the same object and redraws that row, at the position given
                        // when the row was tapped.
                        items[position] = it
                        multiTypeAdapter?.notifyItemChanged(position)
                    }

                    override fun onError(response: Response<LzyResponse<*>>) {}
                })
        }
        subItem?.let {
            // Same toggle for a sub comment, sent to the sub endpoint with subId.
            val status = abs(it.commentInfo.isLike - 1)
            OkGo.post<LzyResponse<*>>("https://api.service.example/comment/likeSub")
                .params("status", status)
                .params("subId", it.commentInfo.commentId)
                .execute(object : JsonCallback<LzyResponse<*>>(context) {
                    // As for a top-level comment, the count moves by one in the direction of the
                    // new status, and only after success.
                    override fun onSuccess(response: Response<LzyResponse<*>>) {
                        it.commentInfo.isLike = status
                        if (it.commentInfo.isLike == 0) {
                            it.commentInfo.likeCnt--
                        } else {
                            it.commentInfo.likeCnt++
                        }
                        items[position] = it
                        multiTypeAdapter?.notifyItemChanged(position)
                    }

                    override fun onError(response: Response<LzyResponse<*>>) {}
                })
        }
    }

    override fun getMaxHeight(): Int {
        // Uses the same XPopupUtils.getScreenHeight(context) measure as the 0.7 sizing of layoutHole, at 0.8.
        return (XPopupUtils.getScreenHeight(context) * 0.8f).toInt()
    }
}
