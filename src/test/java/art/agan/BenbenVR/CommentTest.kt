/*
 * Tests a work's comment popup against the test server. openComments logs in, opens the model
 * page, takes the video from a work tap and shows CommentPopup through XPopup. It returns the live
 * item list of the popup's MultiTypeAdapter, so assertions see rows as they arrive. row lays out
 * frames and returns the view at an adapter position, and content turns each item into a
 * comparable string, with expand rows written as +count. comments reads a work's stored comments
 * under the server lock, send fills and submits the latest input dialog, and menu long-presses a
 * row and reports which entries it offers.
 */
package art.agan.BenbenVR

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.ModelFixtures.findText
import art.agan.BenbenVR.ModelFixtures.frames
import art.agan.BenbenVR.ModelFixtures.login
import art.agan.BenbenVR.ModelFixtures.modelPage
import art.agan.BenbenVR.ModelFixtures.tapWork
import art.agan.BenbenVR.comment.CommentPopup
import art.agan.BenbenVR.model.VideoInfo
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import entity.LoadMoreItem
import entity.MainCommentItem
import entity.SubCommentItem
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The 2000dp-high screen lets the popup lay out every row the tests look up by position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CommentTest {
    private val server = TestServer.server
    private val model = ModelFixtures.model

    /**
     * Pages opened by the fixtures are closed after each test.
     */
    @After
    fun close() = ModelFixtures.closePages()

    /**
     * Set by openComments; the other helpers find the popup's views through it.
     */
    private lateinit var popup: Dialog

    /** The comments of a work as the VR feed opens them: XPopup.Builder(ctx).asCustom(CommentPopup(ctx, videoInfo)). */
    private fun openComments(viewer: Int, workId: Int): List<*> {
        login(viewer)
        val page = modelPage(model)
        val video = (tapWork(page, workId) as Intent).getSerializableExtra("videoInfo") as VideoInfo
        XPopup.Builder(page).asCustom(CommentPopup(page, video)).show()
        popup = ShadowDialog.getLatestDialog()
        // The adapter's own list is returned, so it changes as pages and replies load.
        return (recycler().adapter as MultiTypeAdapter).items
    }

    private fun recycler() = popup.findViewById<RecyclerView>(R.id.recyclerView)!!

    private fun row(position: Int): View {
        frames()
        // Holders exist only for laid-out rows, which is why frames() runs first; the !! fails the
        // test if the row is not laid out.
        return recycler().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * An expand row reads +7 for seven unshown replies and +-1 for the continue row.
     */
    private fun content(item: Any?) = when (item) {
        is MainCommentItem -> item.commentInfo.content
        is SubCommentItem -> item.commentInfo.content
        else -> "+${(item as LoadMoreItem).count}"
    }

    /**
     * Reads under the server's lock, because the server thread writes to the same store.
     */
    private fun comments(workId: Int) = synchronized(server) {
        server.store.getAsJsonArray("comments").map { it.asJsonObject }.filter { it.get("workId").asInt == workId } }

    /** Writes in the input that the comment bar or a row opens, and sends. */
    private fun send(text: String): Dialog {
        // The latest dialog is the input that the comment bar or a row tap opened.
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.etComment)!!.setText(text)
        edit.findViewById<View>(R.id.tvSend)!!.performClick()
        return edit
    }

    /** Long-presses the row and picks [choice] in its menu; returns the menu's entries. */
    private fun menu(position: Int, choice: String): List<String> {
        row(position).performLongClick()
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        // Records which of the two known entries the menu shows before the choice closes it.
        val entries = listOf("复制", "删除").filter { findText(menu, it) != null }
        findText(menu, choice)!!.performClick()
        return entries
    }

    @Test
    fun commentsPageByTenAndRepliesOpenByFive() {
        val items = openComments(409, 4021)
        // The first page holds ten top-level comments plus one expand row, 11 items, while the
        // total shown is 19 comments.
        TestServer.await { items.size == 11 }
        assertEquals("评论 19", popup.findViewById<TextView>(R.id.tvTotalCount)!!.text.toString())
        // Newest first: comment 12 has 7 replies, so its expand row follows it, then comments 11
        // down to 3.
        assertEquals(listOf("评论12", "+7") + (11 downTo 3).map { "评论$it" }, items.map { content(it) })

        popup.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoLoadMore()
        TestServer.later()
        // Loading more appends the last two comments: 11 + 2 = 13 items.
        TestServer.await { items.size == 13 }
        assertEquals(listOf("评论2", "评论1"), items.takeLast(2).map { content(it) })

        assertEquals("展开7条回复", (row(1) as TextView).text.toString())
        row(1).performClick()
        TestServer.await { items.size == 18 }
        // The first expansion replaces the expand row with five replies and a continue row: 13 - 1
        // + 6 = 18 items.
        assertEquals((1..5).map { "回复$it" } + "+-1", items.subList(1, 7).map { content(it) })
        assertEquals("展开更多回复", (row(6) as TextView).text.toString())
        // tapped twice before the answer: the replies come once
        row(6).run { performClick(); performClick() }
        // Two taps before the answer must fetch only once, so the remaining two replies replace
        // the continue row: 18 - 1 + 2 = 19 items.
        TestServer.await { TestServer.answered() }
        frames()
        assertEquals(19, items.size)
        // Replies 1 to 7 followed by comment 11 show there is no duplicate and no leftover expand
        // row.
        assertEquals((1..7).map { "回复$it" } + "评论11", items.subList(1, 9).map { content(it) })
    }

    @Test
    fun loadingMoreEndsOnAnEmptyPageAndOnAnError() {
        // A work without comments, so the first page comes back empty.
        ModelFixtures.add("works", """{"workId": 4027, "userId": 402, "title": "无评论", "vrType": 1, "category": 0,
            "price": 0, "payType": 0, "buyExpireDays": 7, "canShare": 0, "shareExpireDays": 1, "coverImg": "",
            "videoUrl": "https://api.example/video/4027.mp4", "playCnt": 0, "likeCnt": 0, "commentCnt": 0, "createDate": "2024-04-07 10:00:00"}""")
        val items = openComments(410, 4027)
        val refresh = popup.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
        // Ended means the server has answered and the refresh layout is idle again.
        val ended = { frames(); TestServer.answered() && refresh.state == RefreshState.None }
        TestServer.await(ended)
        // no comment yet: pulling up asks the first page again, and the load ends
        assertTrue(refresh.autoLoadMore())
        TestServer.await(ended)
        assertTrue(items.isEmpty())
        // the work is gone meanwhile: the error is told, and the load ends
        synchronized(server) { server.store.getAsJsonArray("works").remove(server.work(4027)) }
        assertTrue(refresh.autoLoadMore())
        TestServer.await(ended)
        assertEquals("作品不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addReplyLikeCopyAndDeleteOnesOwn_anEmptyCommentIsRefused() {
        val items = openComments(408, 4026)
        // A single existing comment by another user; others holds its id.
        TestServer.await { items.size == 1 }
        val others = comments(4026).single().get("commentId").asInt

        // an empty comment is refused and the input stays open
        popup.findViewById<View>(R.id.layoutToComment)!!.performClick()
        // Whitespace alone counts as empty, so a toast refuses it and the input stays open.
        val edit = send("  ")
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        assertTrue(edit.isShowing)
        send("第一条评论")
        TestServer.await { items.size == 2 }
        // The new comment goes to the top, above the other user's comment.
        assertEquals(listOf("第一条评论", "别人的评论"), items.map { content(it) })
        assertEquals("2 条评论", popup.findViewById<TextView>(R.id.tvTotalCount)!!.text.toString())
        val mine = comments(4026).single { it.get("userId").asInt == 408 }
        // mainId 0 marks a top-level comment.
        assertEquals(0, mine.get("mainId").asInt)

        // a reply to the other user's comment goes below it
        row(1).performClick()
        // Tapping a row starts a reply to its author, named in the input hint.
        assertEquals("回复 @观众阿杰", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etComment)!!.hint.toString())
        send("回复一下")
        TestServer.await { items.size == 3 }
        assertEquals("回复一下", content(items[2]))
        // The reply's mainId is the parent's id, and the reply is inserted right after its parent
        // at index 2.
        assertEquals(others, comments(4026).single { it.get("content").asString == "回复一下" }.get("mainId").asInt)

        // like, then unlike
        val liked = { synchronized(server) { server.store.getAsJsonArray("commentLikes").map { it.asJsonObject }
            .any { it.get("userId").asInt == 408 && it.get("commentId").asInt == others } } }
        // The like area toggles; each time, both the stored like and the displayed count are
        // awaited.
        row(1).findViewById<View>(R.id.layoutLike).performClick()
        TestServer.await { liked() }
        TestServer.await { row(1).findViewById<TextView>(R.id.tvLikeCount).text.toString() == "1" }
        row(1).findViewById<View>(R.id.layoutLike).performClick()
        TestServer.await { !liked() }
        TestServer.await { row(1).findViewById<TextView>(R.id.tvLikeCount).text.toString() == "0" }

        // another's comment: copy only
        assertEquals(listOf("复制"), menu(1, "复制"))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("别人的评论", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // one's own: delete
        assertEquals(listOf("复制", "删除"), menu(0, "删除"))
        TestServer.await { items.size == 2 }
        assertFalse(items.any { content(it) == "第一条评论" })
        assertNull(comments(4026).firstOrNull { it.get("commentId").asInt == mine.get("commentId").asInt })
        assertNotNull(comments(4026).firstOrNull { it.get("commentId").asInt == others })
    }
}
