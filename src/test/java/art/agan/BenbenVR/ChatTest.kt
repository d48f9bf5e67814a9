/*
 * Exercises a one-to-one chat and its settings page while the chat SDK runs inside the test.
 * Messages sent from the input must appear both in the list and in the SDK's local conversation.
 * The settings page toggles the blacklist, opens the profile and the report page, and clears the
 * history. send types text and taps send. shown reads back each laid-out row by finding, inside
 * it, the TextView that holds that message's text body. The second test checks that the blacklist
 * switch reflects an entry made before the page opens.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import art.agan.BenbenVR.MessageFixtures.dialog
import art.agan.BenbenVR.MessageFixtures.login
import art.agan.BenbenVR.MessageFixtures.started
import art.agan.BenbenVR.newmsg.activity.ChatActivity
import art.agan.BenbenVR.newmsg.activity.MoreActivity
import com.hyphenate.chat.EMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ChatTest {

    private fun send(chat: ChatActivity, text: String) {
        chat.findViewById<EditText>(R.id.et_message).setText(text)
        chat.findViewById<View>(R.id.tv_send).performClick()
    }

    private fun shown(chat: ChatActivity): List<String> {
        ModelFixtures.frames()
        val list = chat.findViewById<ListView>(R.id.lv_messages)
        // Rows are matched by the text body of their message, so a row holding a message that is
        // not text would fail the casts.
        return (0 until list.childCount).map { (ModelFixtures.findText(list.getChildAt(it), list.adapter.getItem(it).let { m ->
            ((m as com.hyphenate.chat.EMMessage).body as com.hyphenate.chat.EMTextMessageBody).message
        }) as TextView).text.toString() }
    }

    @Test
    fun aChatSendsToTheContact_itsSettingsBlacklistClearAndReport() {
        login(861)
        ModelFixtures.user(862, "模特小夏")
        // what a chat notification opens
        val open = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("userId", "benben862").putExtra("name", "模特小夏").putExtra("headImg", "")
        // The controller is kept so the chat page can be paused and resumed after the history is
        // cleared.
        val chatController = Robolectric.buildActivity(ChatActivity::class.java, open).setup()
        val chat = chatController.get()
        assertEquals("模特小夏", chat.findViewById<TextView>(R.id.tv_title).text.toString())
        send(chat, "你好")
        send(chat, "在吗")
        assertEquals(listOf("你好", "在吗"), shown(chat))
        // Both messages must be stored in the SDK conversation under the chat id, not only shown
        // in the list.
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("benben862").allMessages.size)

        chat.findViewById<View>(R.id.tv_more).performClick()
        val settings = started(chat, MoreActivity::class.java.name)
        // The chat id is passed to the settings page unchanged.
        assertEquals("benben862", settings.getStringExtra("userId"))
        val more = TestServer.open<MoreActivity>(settings)
        assertEquals("模特小夏", more.findViewById<TextView>(R.id.tv_name).text.toString())

        // blacklist: on, then off
        val black = more.findViewById<CompoundButton>(R.id.switch_black)
        assertFalse(black.isChecked)
        black.performClick()
        // The change is confirmed from the server-side blacklist, not only from the switch.
        TestServer.await { EMClient.getInstance().contactManager().blackListFromServer.contains("benben862") }
        black.performClick()
        TestServer.await { !EMClient.getInstance().contactManager().blackListFromServer.contains("benben862") }

        // the profile and the report take the user id after the chat id's prefix
        more.findViewById<View>(R.id.iv_avatar).performClick()
        // The chat id's prefix is stripped: 862 goes to the profile as an int and to the report as
        // a string.
        assertEquals(862, started(more, "art.agan.BenbenVR.detail.activity.ModelDetailActivity").getIntExtra("userId", 0))
        more.findViewById<View>(R.id.tv_report).performClick()
        assertEquals("862", started(more, "art.agan.BenbenVR.report.activity.ReportUserActivity").getStringExtra("USER_ID"))

        // clear the history, after the confirmation
        more.findViewById<View>(R.id.tv_clear).performClick()
        // Clearing needs the confirm dialog; later() lets the clear finish before the toast is
        // read.
        dialog()!!.findViewById<View>(R.id.tvConfirm).performClick()
        TestServer.later()
        assertEquals("清空完成", ShadowToast.getTextOfLatestToast())
        assertTrue(EMClient.getInstance().chatManager().getConversation("benben862").allMessages.isEmpty())
        more.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(more.isFinishing)
        // Pausing and resuming the chat page makes it show the now empty history.
        chatController.pause().resume()
        assertEquals(emptyList<String>(), shown(chat))
    }

    @Test
    fun aContactOnTheBlacklistShowsTheSwitchOn() {
        login(863)
        // The block is added before the page opens, so the switch has to load its state; it is
        // awaited because the state arrives asynchronously.
        EMClient.getInstance().contactManager().addUserToBlackList("benben864", false)
        val more = TestServer.open<MoreActivity>(Intent(RuntimeEnvironment.getApplication(), MoreActivity::class.java)
            .putExtra("userId", "benben864").putExtra("name", "用户864"))
        val black = more.findViewById<CompoundButton>(R.id.switch_black)
        TestServer.await { black.isChecked }
    }
}
