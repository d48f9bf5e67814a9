/*
 * One-to-one chat screen on the Hyphenate EaseUI SDK. initData opens the Chat conversation for the
 * userId extra, creating it if needed, and wires back, settings and send. It also attaches a
 * ListView adapter that draws the messages with EaseUI text chat rows. messages is the only list
 * the adapter reads, and showMessages replaces it with the conversation's messages after a send
 * and on every onResume.
 */
package art.agan.BenbenVR.newmsg.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import com.android.base.frame.title.ETitleType
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * 单聊: extras userId (对方的聊天 id), name, headImg; 设置进 MoreActivity
 */
class ChatActivity : ExtraActivity() {

    private val uid by lazy {
        intent.getStringExtra("userId")
    }

    private lateinit var conversation: EMConversation

    private var messages: List<EMMessage> = emptyList()

    /** 会话的消息, 发出的在右, 收到的在左 */
    private val adapter = object : BaseAdapter() {
        override fun getCount() = messages.size

        override fun getItem(position: Int) = messages[position]

        override fun getItemId(position: Int) = position.toLong()

        // There are two view types because EMMessage.Direct has two values, SEND and RECEIVE. A
        // recycled row is therefore reused only for a message on the same side.
        override fun getViewTypeCount() = 2

        override fun getItemViewType(position: Int) = messages[position].direct().ordinal

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val message = messages[position]
            // A new row stores its own presenter in its tag. A recycled row reuses that presenter
            // to bind the new message at this position.
            val row = convertView ?: EaseChatTextPresenter().let { presenter ->
                presenter.createChatRow(this@ChatActivity, message, position, this).also { it.tag = presenter }
            }
            (row.tag as EaseChatRowPresenter).setup(message, position, null, null)
            return row
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        conversation = EMClient.getInstance().chatManager()
            .getConversation(uid, EMConversation.EMConversationType.Chat, true)
        tv_title.text = intent.getStringExtra("name")
        ivBack.setOnClickListener { finish() }
        //聊天设置
        tv_more.setOnClickListener { startActivity(MoreActivity::class.java, intent.extras!!) }
        lv_messages.adapter = adapter
        tv_send.setOnClickListener {
            val text = et_message.text.toString().trim()
            // Blank or whitespace-only input sends nothing and keeps the text field as it is.
            if (text.isEmpty()) return@setOnClickListener
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, uid))
            et_message.setText("")
            showMessages()
        }
    }

    override fun onResume() {
        super.onResume()
        // Settings may have cleared the history.
        showMessages()
    }

    private fun showMessages() {
        // The whole list is re-read from the conversation rather than appended to, so removed or
        // new messages both show up.
        messages = conversation.allMessages
        adapter.notifyDataSetChanged()
        // Jumps to the last entry, which is the newest message.
        lv_messages.setSelection(messages.size - 1)
    }

    override fun showToolBarType() = ETitleType.NO_TITLE

    override fun getLayoutId() = R.layout.activity_chat
}
