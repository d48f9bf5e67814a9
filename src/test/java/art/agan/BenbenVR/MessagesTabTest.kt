/*
 * Drives the messages tab and the chat screens under Robolectric against the shared TestServer.
 * Each test seeds its own users, rooms and interaction messages through MessageFixtures, logs a
 * user in, opens a screen, and then waits with TestServer.await until the lists the server fills
 * have loaded. The helpers rows and texts read what the tab's adapter and the chat's message list
 * hold, so most checks are made on loaded data rather than on drawn views. Each test logs in its
 * own user id, so the rows one test writes to the shared store don't show up in another's lists.
 */
package art.agan.BenbenVR

import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import art.agan.BenbenVR.MessageFixtures.login
import art.agan.BenbenVR.MessageFixtures.message
import art.agan.BenbenVR.MessageFixtures.messagesTab
import art.agan.BenbenVR.MessageFixtures.room
import art.agan.BenbenVR.MessageFixtures.row
import art.agan.BenbenVR.MessageFixtures.started
import art.agan.BenbenVR.feedbackchat.FeedbackChatMessageList
import art.agan.BenbenVR.model.MessageListEntity
import art.agan.BenbenVR.newmsg.fragment.MsgListFragment
import art.agan.BenbenVR.user.activity.ServiceCenterActivity
import art.chat.ChatFeedbackActivity
import art.chat.list.ChatContactListActivity
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The tall h1000dp screen matters to row, which only finds view holders for positions the
 * RecyclerView has laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MessagesTabTest {
    private val server = TestServer.server

    /**
     * Reads the tab's rows straight from its BaseQuickAdapter, so it sees loaded data before
     * anything is laid out; every item is cast to MessageListEntity.
     */
    private fun rows(tab: MsgListFragment): List<MessageListEntity> =
        (tab.requireView().findViewById<RecyclerView>(R.id.rv_list).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>)
            .data.map { it as MessageListEntity }

    /**
     * Lists the chat's messages as direction and text pairs, taken from the adapter of the
     * FeedbackChatMessageList's inner ListView; every body is cast to EMTextMessageBody.
     */
    private fun texts(chat: ChatFeedbackActivity): List<Pair<EMMessage.Direct, String>> {
        val adapter = chat.findViewById<FeedbackChatMessageList>(R.id.message_list).listView.adapter
        return (0 until adapter.count).map { adapter.getItem(it) as EMMessage }
            .map { it.direct() to (it.body as EMTextMessageBody).message }
    }

    @Test
    fun theTabListsContactsInteractionsAndNotices_aContactOpensTheRoomWithItsHistory() {
        // The room's other member is created first, so the contact row has a nickname to show.
        ModelFixtures.user(812, "客服小美")
        login(811)
        room("room-811-812", 811, 812, listOf(812 to "你好", 811 to "会员怎么开通", 812 to "在会员中心选择套餐"))
        // This fan message gives the tab its interactions row (row mainType 2), beside the room's
        // contact row (1) and the notices row (3).
        message(811, 1, 812, "2024-05-03 09:00:00")
        val (main, page) = messagesTab(0)
        val tab = page as MsgListFragment
        // The sorted comparison checks only which rows are present; their order is checked in the
        // last test.
        TestServer.await { rows(tab).size == 3 }
        assertEquals(listOf(1, 2, 3).sorted(), rows(tab).map { it.mainType }.sorted())
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // Positions are looked up by mainType each time rather than fixed, because the rows are
        // ordered by their dates.
        val contact = rows(tab).indexOfFirst { it.mainType == 1 }
        assertEquals("客服小美", row(list, contact).findViewById<TextView>(R.id.nicknameTextView).text.toString())
        assertEquals("在会员中心选择套餐", row(list, contact).findViewById<TextView>(R.id.messageTextView).text.toString())
        assertEquals("互动消息", row(list, rows(tab).indexOfFirst { it.mainType == 2 }).findViewById<TextView>(R.id.tvTitle).text.toString())

        // started pops the intent it returns, so each check sees only the screen its own tap
        // started.
        row(list, rows(tab).indexOfFirst { it.mainType == 2 }).performClick()
        started(main, "art.agan.BenbenVR.newmsg.activity.AllMsgActivity")
        row(list, rows(tab).indexOfFirst { it.mainType == 3 }).performClick()
        started(main, "art.agan.BenbenVR.message.activity.SysMsgActivity")

        row(list, contact).performClick()
        // The chat screen is opened from the very intent the tap produced, carrying the contact's
        // nickname and the room id.
        val intent = started(main, ChatFeedbackActivity::class.java.name)
        assertEquals("客服小美", intent.getStringExtra("name"))
        assertEquals("room-811-812", intent.getStringExtra("roomId"))
        val chat = TestServer.open<ChatFeedbackActivity>(intent)
        assertEquals("客服小美", chat.findViewById<TextView>(R.id.big_title_text).text.toString())
        TestServer.later()
        TestServer.await { texts(chat).size == 3 }
        // Texts sent by the logged-in user 811 come out as SEND and those from 812 as RECEIVE, in
        // the room's stored order.
        assertEquals(listOf(EMMessage.Direct.RECEIVE to "你好", EMMessage.Direct.SEND to "会员怎么开通",
            EMMessage.Direct.RECEIVE to "在会员中心选择套餐"), texts(chat))
        // frames runs the main looper for 100 ms so the ListView lays out its rows; findText then
        // needs a drawn TextView holding the sent text.
        ModelFixtures.frames()
        val shown = chat.findViewById<ListView>(R.id.list)
        assertEquals("会员怎么开通", ModelFixtures.findText(shown, "会员怎么开通")?.let { (it as TextView).text.toString() })
    }

    @Test
    fun aRoomShowsTwentyMessagesAndThePullAddsTheNextPage() {
        login(814)
        // Senders alternate: odd-numbered messages come from 7, even ones from 814, so message 2
        // is the first that 814 sent.
        room("room-814-7", 814, 7, (1..25).map { (if (it % 2 == 0) 814 else 7) to "消息$it" })
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatFeedbackActivity::class.java)
            .putExtra("name", "示例客服").putExtra("roomId", "room-814-7")
        val chat = TestServer.open<ChatFeedbackActivity>(intent)
        TestServer.later()
        // The first load stops at 20 of the 25 messages.
        TestServer.await { texts(chat).size == 20 }
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, so onRefresh runs as a pull would without a touch gesture.
        val swipe = chat.findViewById<SwipeRefreshLayout>(R.id.chat_swipe_layout)
        // what the pull calls
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After the pull all 25 are held oldest first, and index 1, message 2 from 814, is SEND.
        TestServer.await { texts(chat).size == 25 }
        assertEquals((1..25).map { "消息$it" }, texts(chat).map { it.second })
        assertEquals(EMMessage.Direct.SEND, texts(chat)[1].first)
    }

    @Test
    fun theTabLoadsTheNextPageOfContacts() {
        // Each room's single message falls on day n of the month, so the room with the higher
        // number is the newer one.
        login(813)
        (1..25).forEach { room("room-813-$it", 813, 7, listOf(7 to "第${it}位"), day = "2024-05-%02d".format(it)) }
        // With this fan message and the notices row, the first page holds 20 contacts plus 2 other
        // rows, 22 in all.
        message(813, 1, 812, "2024-04-01 09:00:00")
        val tab = messagesTab(0).second as MsgListFragment
        TestServer.await { rows(tab).count { it.mainType == 1 } == 20 && rows(tab).size == 22 }
        TestServer.later() // the refresh's closing
        // autoLoadMore fires the SmartRefreshLayout's load-more, as a scroll to the end of the
        // list would.
        tab.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        TestServer.later()
        TestServer.await { rows(tab).count { it.mainType == 1 } == 25 }
        // All 25 contacts end up newest first: room 25 leads and room 1 comes last.
        assertEquals((25 downTo 1).map { "第${it}位" }, rows(tab).filter { it.mainType == 1 }.map { it.content })
    }

    @Test
    fun theContactListPagesByThirty_aContactOpensItsRoom() {
        // Days come from it % 28 + 1, so rooms past 27 wrap around: room 27 gets day 28 and room
        // 28 gets day 1.
        login(815)
        (1..35).forEach { room("room-815-$it", 815, 7, listOf(7 to "问题$it"), day = "2024-06-%02d".format(it % 28 + 1)) }
        // the service centre's 在线客服
        val service = TestServer.open<ServiceCenterActivity>(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ServiceCenterActivity::class.java))
        service.findViewById<TextView>(R.id.tv_online_service).performClick()
        // The contact list is opened from the intent that the online-service tap started, after
        // started has checked its class.
        val page = TestServer.open<ChatContactListActivity>(started(service, ChatContactListActivity::class.java.name))
        assertEquals("在线客服", page.findViewById<TextView>(R.id.big_title_text).text.toString())
        val list = page.findViewById<ListView>(R.id.contact_user_list)
        // The first page holds 30 contacts; the load-more brings in the other 5.
        TestServer.await { list.adapter?.count == 30 }
        page.findViewById<SmartRefreshLayout>(R.id.article_reply_srl).autoLoadMore()
        TestServer.later()
        TestServer.await { list.adapter.count == 35 }

        // getView builds a fresh row for position 0, and a click on it starts the chat without the
        // ListView laying it out.
        list.adapter.getView(0, null, list).performClick()
        val room = started(page, ChatFeedbackActivity::class.java.name)
        assertEquals("示例客服", room.getStringExtra("name"))
        // The room id passed on must be that of the list's first contact, whichever room the list
        // puts first.
        assertEquals((list.adapter.getItem(0) as art.chat.list.ChatContactListInfo).roomId, room.getStringExtra("roomId"))
    }

    @Test
    fun theTabListsNewestFirstAndARoomWithNoMessagesLast() {
        login(816)
        // Room a has the newest message, room c the oldest, and room b has none at all.
        room("room-816-a", 816, 7, listOf(7 to "新"), day = "2024-06-01")
        room("room-816-b", 816, 6, emptyList())
        room("room-816-c", 816, 5, listOf(5 to "旧"), day = "2023-12-01")
        message(816, 1, 7, "2024-05-03 09:00:00") // dates the interactions' row; the notices' row is 2024-03-01
        val tab = messagesTab(0).second as MsgListFragment
        TestServer.await { rows(tab).size == 5 }
        // Expected order: room a, then the interactions row (2) and the notices row (3), then the
        // older room c, and the empty room b last; rows without a roomId are named by their
        // mainType.
        assertEquals(listOf("room-816-a", "2", "3", "room-816-c", "room-816-b"), rows(tab).map { it.roomId ?: "${it.mainType}" })
    }
}
