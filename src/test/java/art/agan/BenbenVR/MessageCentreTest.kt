/*
 * Tests the message centre: its comments, fans, likes and rewards tabs, the red dots of unread
 * tabs, the system notice page and its paging, and lists whose requests fail after the centre
 * closed. Messages, follows and notices are seeded through MessageFixtures and ModelFixtures, and
 * the centre is opened as MessageActivity. Each tab's list is read through list, which takes the
 * only child fragment that is not hidden. Notice rows carry no user id, so the tests that add
 * notices remove them again at the end.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.MessageFixtures.follow
import art.agan.BenbenVR.MessageFixtures.follows
import art.agan.BenbenVR.MessageFixtures.login
import art.agan.BenbenVR.MessageFixtures.message
import art.agan.BenbenVR.MessageFixtures.messageIds
import art.agan.BenbenVR.MessageFixtures.row
import art.agan.BenbenVR.main.fragment.MainTabFragment
import art.agan.BenbenVR.message.activity.MessageActivity
import art.agan.BenbenVR.message.activity.SysMsgActivity
import art.agan.BenbenVR.message.fragment.MsgFragment
import art.agan.BenbenVR.model.MessageListEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MessageCentreTest {
    private val server = TestServer.server

    /**
     * Checks VISIBLE on the view itself only; parents are not checked, unlike isShown.
     */
    private fun shown(root: View, id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE

    /** The list of the tab shown now. */
    private fun list(centre: MsgFragment): RecyclerView =
        centre.childFragmentManager.fragments.single { !it.isHidden }.requireView().findViewById(R.id.recyclerView)

    @Test
    fun theCentreReachedFromTheMeTabKeepsTheRedDotsOfUnreadTabs_followBackUnfollowAndDeleteNotices() {
        // Evaluated only for its side effect; the value is discarded.
        ModelFixtures.model
        ModelFixtures.user(882, "粉丝小白")
        ModelFixtures.user(883, "粉丝小黑")
        login(881)
        follow(882, 881)
        follow(883, 881)
        // Message type 4 lands on the comments tab, 1 on the fans tab and 2 on the rewards tab, as
        // the counts below show.
        message(881, 4, 882, "2024-05-06 10:00:00", workId = 4021, content = "第一条评论")
        message(881, 4, 883, "2024-05-05 10:00:00", workId = 4021, content = "第二条评论")
        val fan = message(881, 1, 882, "2024-05-04 10:00:00")
        message(881, 1, 883, "2024-05-03 10:00:00")
        message(881, 2, 882, "2024-05-02 10:00:00", workId = 4022, amount = 8)

        // as a user reaches it: at launch the tab bar's 消息 page lists every message; then me tab, 消息中心
        val main = MessageFixtures.launch()
        TestServer.later() // the 消息 page's refresh animation starts its load
        // MainTabFragment's fourth child, then that child's first child, and the BaseQuickAdapter
        // behind its rv_list. The indexes follow the order in which those fragments were added.
        val listed = main.supportFragmentManager.fragments.first { it is MainTabFragment }.childFragmentManager.fragments[3]
            .childFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.rv_list).adapter as BaseQuickAdapter<*, *>
        // the interaction messages and the system notices, listed there
        TestServer.await { listed.data.map { (it as MessageListEntity).mainType }.containsAll(listOf(2, 3)) }
        // a notice that comes after that is unread (listing the notices there reads them, as the notice page does)
        val notice = ModelFixtures.add("notices", """{"noticeId": 8899, "type": 1, "status": 1, "title": "新通知",
            "content": "<p>新通知</p>", "createDate": "2024-01-01 09:00:00"}""")
        main.findViewById<View>(R.id.layoutTabMe).performClick()
        main.findViewById<View>(R.id.tvMessageCenter).performClick()
        val page = MeFixtures.next<MessageActivity>(main)
        val centre = page.getFragment(0) as MsgFragment
        val root = centre.requireView()
        // The centre opens on the comments tab with only that tab's fragment created, listing the
        // two type 4 messages.
        TestServer.await { centre.childFragmentManager.fragments.size == 1 && list(centre).adapter?.itemCount == 2 }
        assertTrue(root.findViewById<View>(R.id.tabComment).isSelected)
        // Fans, rewards and system notices have unread items. The comments tab is open, and no
        // like messages exist, so those two dots stay hidden.
        TestServer.await { shown(root, R.id.dotFans) && shown(root, R.id.dotReward) && shown(root, R.id.dotSys) }
        assertFalse(shown(root, R.id.dotComment) || shown(root, R.id.dotZan))
        TestServer.await { root.findViewById<TextView>(R.id.tvSysDate).text.isNotEmpty() }

        // the system notices, read from the centre, take its red dot away; the tabs not opened keep theirs
        root.findViewById<View>(R.id.layoutSysMsg).performClick()
        val notices = MeFixtures.next<SysMsgActivity>(page)
        TestServer.await { notices.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount >= 2 }
        // The centre's dot clears while the notice page is in front; nothing returns to the centre
        // first.
        TestServer.await { !shown(root, R.id.dotSys) }
        assertTrue(shown(root, R.id.dotFans) && shown(root, R.id.dotReward))

        // the fans tab: a fan followed back is a friend; unfollowed, a fan again
        root.findViewById<View>(R.id.tabFans).performClick()
        assertFalse(shown(root, R.id.dotFans))
        val fans = list(centre)
        TestServer.await { fans.adapter?.itemCount == 2 }
        // A lambda, so each call looks up the button again after the list rebinds the row.
        val focus = { row(fans, 0).findViewById<TextView>(R.id.btnFocus) }
        assertEquals("回关", focus().text.toString())
        focus().performClick()
        TestServer.await { follows(881, 882) && focus().text.toString() == "互相关注" }
        focus().performClick()
        TestServer.await { !follows(881, 882) && focus().text.toString() == "回关" }

        // deleting a fan notice
        row(fans, 0).findViewById<View>(R.id.deleteOnClick).performClick()
        // The row leaves the adapter at once; the server's copy is awaited afterwards.
        assertEquals(1, fans.adapter!!.itemCount)
        TestServer.await { fan !in messageIds(881) }
        assertEquals("粉丝小黑", row(fans, 0).findViewById<TextView>(R.id.tvName).text.toString())

        // back to the comments tab, and deleting a comment notice
        root.findViewById<View>(R.id.tabComment).performClick()
        val comments = list(centre)
        assertEquals("第一条评论", row(comments, 0).findViewById<TextView>(R.id.tvSbContent).text.toString())
        row(comments, 0).findViewById<View>(R.id.deleteOnClick).performClick()
        TestServer.await { comments.adapter!!.itemCount == 1 }
        assertEquals("第二条评论", row(comments, 0).findViewById<TextView>(R.id.tvSbContent).text.toString())
        // 3 of the 5 seeded messages remain: the fan notice and the first comment are gone.
        assertEquals(3, messageIds(881).size)

        // the rewards tab
        root.findViewById<View>(R.id.tabReward).performClick()
        val rewards = list(centre)
        TestServer.await { rewards.adapter?.itemCount == 1 }
        // The type 2 message's amount 8 appears in the reward line.
        assertEquals("打赏了你8BB币", row(rewards, 0).findViewById<TextView>(R.id.tvDesc).text.toString())
        row(rewards, 0).findViewById<View>(R.id.deleteOnClick).performClick()
        // 2 remain after the reward notice is deleted.
        TestServer.await { rewards.adapter!!.itemCount == 0 && messageIds(881).size == 2 }
        // Removes the notice this test added, since it carries no user id.
        synchronized(server) { server.store.getAsJsonArray("notices").remove(notice) }
    }

    @Test
    fun systemNoticesPageByTen() {
        login(884)
        // Ids 8801 to 8812. The day of month is the id minus 8800, formatted to two digits, so
        // higher ids are newer.
        val added = (1..12).map { 8800 + it }
        added.forEach {
            ModelFixtures.add("notices", """{"noticeId": $it, "type": 1, "status": 1, "title": "通知$it",
                "content": "<p>内容$it</p>", "createDate": "2024-07-${"%02d".format(it - 8800)} 09:00:00"}""")
        }
        try {
            val page = TestServer.open<SysMsgActivity>(Intent(RuntimeEnvironment.getApplication(), SysMsgActivity::class.java))
            val list = page.findViewById<RecyclerView>(R.id.recyclerView)
            // The first page is 10 long, newest first, so 8812 is on top.
            TestServer.await { list.adapter!!.itemCount == 10 }
            assertEquals("通知8812", row(list, 0).findViewById<TextView>(R.id.tvTitle).text.toString())
            assertEquals("内容8812", row(list, 0).findViewById<TextView>(R.id.tvSbContent).text.toString().trim())
            assertEquals("2024-07-12", row(list, 0).findViewById<TextView>(R.id.tvDate).text.toString())
            page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
            TestServer.later()
            // 14 rather than 12 means the second page also carries notices that were in the store
            // before this test.
            TestServer.await { list.adapter!!.itemCount == 14 }
        } finally {
            synchronized(server) {
                val notices = server.store.getAsJsonArray("notices")
                // toList copies the elements first, so removing from notices does not disturb the
                // loop.
                notices.toList().filter { it.asJsonObject.get("noticeId").asInt in added }.forEach { notices.remove(it) }
            }
        }
    }

    @Test
    fun aRefreshedLikeRowShowsOnlyItsOwnOtherLikers() {
        login(885)
        MessageFixtures.likeNotices(885)
        // the centre opened on its 赞 tab
        val page = TestServer.open<MessageActivity>(Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java).putExtra("toIndex", 2))
        val centre = page.getFragment(0) as MsgFragment
        TestServer.await { centre.childFragmentManager.fragments.size == 1 && list(centre).adapter?.itemCount == 2 }
        // For a row, whether its first and second cover image slots are visible.
        val slots = { position: Int -> listOf(R.id.ivCoveOne, R.id.ivCoverTwo).map { shown(row(list(centre), position), it) } }
        assertEquals(listOf(true, true), slots(0))

        // the refresh binds the newer ones to the rows above
        MessageFixtures.newerLikeNotices(885)
        centre.childFragmentManager.fragments.single().requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        TestServer.later()
        TestServer.await { list(centre).adapter?.itemCount == 4 }
        // After the refresh, row 0 shows one cover and row 1 none, so covers from the earlier
        // binding do not stay on rows that were rebound.
        assertEquals(listOf(true, false), slots(0))
        assertEquals(listOf(false, false), slots(1))
    }

    @Test
    fun listsThatFailAfterTheCentreClosedLeaveIt() {
        // a session the server no longer knows: each list's request fails
        app.storage.UserSession.saveUserInfo(RuntimeEnvironment.getApplication(),
            art.agan.BenbenVR.model.UserInfo().apply { id = 892; userId = 892 }, "expired")
        // The count is taken before the centre opens, so toasts from earlier work are not counted
        // below.
        val toasts = ShadowToast.shownToastCount()
        synchronized(server) { // the server answers once the centre is closed
            val page = Robolectric.buildActivity(MessageActivity::class.java).setup()
            val centre = page.get().getFragment(0) as MsgFragment
            shadowOf(android.os.Looper.getMainLooper()).idle() // the comments tab, then the others, each loads its list
            // Tapping each remaining tab creates its fragment and sends its list request while the
            // lock is still held.
            listOf(R.id.tabFans, R.id.tabZan, R.id.tabReward).forEach { centre.requireView().findViewById<View>(it).performClick() }
            // 4 fragments: one per tab, each created by opening it.
            assertEquals(4, centre.childFragmentManager.fragments.size)
            // The activity is destroyed before the lock is released.
            page.pause().stop().destroy()
        }
        // the red points' and the four lists' failures are shown, and nothing else happens
        TestServer.await { ShadowToast.shownToastCount() == toasts + 5 }
        assertEquals("token is out of date", ShadowToast.getTextOfLatestToast())
    }
}
