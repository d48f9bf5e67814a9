package art.agan.BenbenVR

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.storage.UserSession
import art.agan.BenbenVR.ModelFixtures.add
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.main.fragment.MainTabFragment
import art.agan.BenbenVR.model.UserInfo
import com.android.base.tools.SpUtils
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The back office's part in the tests of the messages area: users, follows, likes, interaction messages and
 * chat rooms of their own in the server stand-in's store (the seed stays as other tests expect it), a login,
 * and the look-ups the tests repeat.
 */
object MessageFixtures {
    val server = TestServer.server

    /** Logs [id] in on the device with the fields a login stores (id and userId). */
    fun login(id: Int) {
        val user = ModelFixtures.user(id, "用户$id")
        UserSession.saveUserInfo(RuntimeEnvironment.getApplication(), UserInfo().apply {
            this.id = id; userId = id; nickName = user.get("nickName").asString
        }, server.issueToken(id))
    }

    fun follow(userId: Int, toUserId: Int) {
        add("follows", """{"userId": $userId, "toUserId": $toUserId, "createDate": "2024-05-01 10:00:00"}""")
    }

    fun like(userId: Int, workId: Int, date: String) {
        add("likes", """{"userId": $userId, "workId": $workId, "createDate": "$date"}""")
    }

    /** An unread interaction message for [to]: mainType 1 fan, 2 reward, 3 like, 4 comment. Its id. */
    fun message(to: Int, mainType: Int, from: Int, date: String, workId: Int = 0, content: String = "", amount: Int = 0): Int {
        synchronized(server) {
            val id = server.store.getAsJsonArray("messages").maxOf { it.asJsonObject.get("messageId").asInt } + 1
            add("messages", """{"messageId": $id, "userId": $to, "mainType": $mainType, "type": 1, "fromUserId": $from,
                "workId": $workId, "content": "$content", "amount": $amount, "createDate": "$date", "read": false}""")
            return id
        }
    }

    /** Two like notices for [to] on the model's work 4024, each with two other likers (users [to]+1 to [to]+3). */
    fun likeNotices(to: Int) {
        ModelFixtures.model
        (to + 1..to + 6).forEach { ModelFixtures.user(it, "用户$it") }
        (to + 1..to + 3).forEach { like(it, 4024, "2024-05-01 10:00:00") }
        message(to, 3, to + 1, "2024-05-03 10:00:00", workId = 4024)
        message(to, 3, to + 2, "2024-05-02 10:00:00", workId = 4024)
    }

    /** Two newer like notices for [to]: the newest with one other liker, the next with none. */
    fun newerLikeNotices(to: Int) {
        (to + 4..to + 5).forEach { like(it, 4025, "2024-05-04 10:00:00") }
        message(to, 3, to + 4, "2024-05-06 10:00:00", workId = 4025)
        message(to, 3, to + 6, "2024-05-05 10:00:00", workId = 4026)
    }

    fun messageIds(userId: Int) = synchronized(server) { server.store.getAsJsonArray("messages").map { it.asJsonObject }
        .filter { it.get("userId").asInt == userId }.map { it.get("messageId").asInt } }

    fun follows(userId: Int, toUserId: Int) = synchronized(server) { server.store.getAsJsonArray("follows").map { it.asJsonObject }
        .any { it.get("userId").asInt == userId && it.get("toUserId").asInt == toUserId } }

    /** A chat room of [a] and [b] with these messages (sender to text), one minute apart. */
    fun room(roomId: String, a: Int, b: Int, messages: List<Pair<Int, String>>, day: String = "2024-05-02") {
        val rows = messages.mapIndexed { n, (sender, text) ->
            """{"senderId": $sender, "content": "$text", "createDate": "$day ${10 + n / 60}:${"%02d".format(n % 60)}:00"}"""
        }
        add("rooms", """{"roomId": "$roomId", "userIds": [$a, $b], "messages": [${rows.joinToString(",")}]}""")
    }

    /**
     * SmartRefreshLayout's default header and footer, which RefreshHelper sets when it is first used (by a
     * screen that is a RefreshView). These lists are none: a layout attached before that has no header and
     * never auto-refreshes, so they rely on another screen having used RefreshHelper first.
     */
    fun refreshDefaults() {
        Class.forName(com.android.base.frame.helper.RefreshHelper::class.java.name)
    }

    /** The app's main screen as a user launches it after consent, the server's notice dismissed. */
    fun launch(): MainActivity {
        SpUtils.put(RuntimeEnvironment.getApplication(), "TAG_AppDirty", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestServer.await { dialog() != null }
        dialog()!!.dismiss() // the server's notice
        return main
    }

    /** The app's main screen, the tab bar's messages tab open on its page [page] (0 消息, 1 动态), and that page. */
    fun messagesTab(page: Int): Pair<MainActivity, Fragment> {
        val main = launch()
        main.findViewById<View>(R.id.layoutTabMessage).performClick()
        main.findViewById<View>(if (page == 0) R.id.tabMsgList else R.id.tabDynamic).performClick()
        TestServer.later() // the pages' refresh animations start their loads
        val tab = main.supportFragmentManager.fragments.first { it is MainTabFragment }.childFragmentManager.fragments[3]
        return main to tab.childFragmentManager.fragments[page]
    }

    /** The screen [from] started last, once it has been started, checked against [type]. */
    fun started(from: Activity, type: String): Intent {
        TestServer.await { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type, intent.component!!.className)
        return intent
    }

    /** The row shown at [position], laid out. */
    fun row(list: RecyclerView, position: Int): View {
        ModelFixtures.frames()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The dialog shown last, other than a request's progress dialog. */
    fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it !is ProgressDialog && it.isShowing }
}
