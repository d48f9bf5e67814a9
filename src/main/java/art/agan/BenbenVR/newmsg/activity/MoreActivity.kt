/*
 * A settings screen for one chat peer whose id arrives in the "userId" extra. It shows the peer's
 * name and avatar and lets the user block or unblock them on the EMClient server, report them,
 * open their detail page or wipe the local conversation. initData starts a background thread that
 * reads the server blacklist and ticks the switch if the peer is on it. Switch toggles then push
 * the change on another background thread. Clearing runs only after a ConfirmDialog is confirmed.
 */
package art.agan.BenbenVR.newmsg.activity

import android.os.Bundle
import android.os.Handler

import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.report.activity.ReportUserActivity
import art.agan.BenbenVR.util.ImageLoadUtils
import art.agan.BenbenVR.view.dialog.ConfirmDialog

import com.android.base.frame.title.ETitleType
import com.hyphenate.chat.EMClient
import com.hyphenate.exceptions.HyphenateException
import com.kaopiz.kprogresshud.KProgressHUD

import kotlinx.android.synthetic.main.activity_more.*

import app.storage.UserSession

class MoreActivity : ExtraActivity() {
    /**
     * Read once, on first use. The avatar and report handlers drop the first six characters to get
     * the numeric id, so substring(6) throws if the string is shorter than six.
     */
    private val uid by lazy{
        intent.getStringExtra("userId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        //查看黑名
        object : Thread() {
            override fun run() {
                super.run()
                // On a server error the thread returns early, so the switch keeps its layout
                // default.
                val blackList = try {
                    EMClient.getInstance().contactManager().blackListFromServer
                } catch (e: HyphenateException) {
                    e.printStackTrace()
                    return
                }
                for (s in blackList) {
                    if (s == uid) {
                        // The switch is a view, so it is set through runOnUiThread from this
                        // worker thread.
                        runOnUiThread {
                            switch_black.isChecked = true
                        }
                        break
                    }
                }
            }
        }.start()

        ivBack.setOnClickListener {
            finish()
        }

        val name = intent.getStringExtra("name")
        val headImg = intent.getStringExtra("headImg")
        tv_name.text = name

        ImageLoadUtils.loadAvatar(this, headImg, iv_avatar)
        iv_avatar.setOnClickListener {
            // Tapping your own avatar does nothing: the peer id, minus its six-character prefix,
            // is compared as a string with the logged-in user's id.
            val peerUserId = uid?.substring(6)
            val myId = UserSession.getUserInfo(this)?.id.toString()
            if (peerUserId == myId) return@setOnClickListener
            val bundle = Bundle()
            val dataUserId = intent.extras?.getString("userId")?.substring(6)
            // The id is re-read from the extras and parsed with toInt, so a non-numeric remainder
            // throws NumberFormatException.
            bundle.putInt("userId", dataUserId!!.toInt())
            startActivity(ModelDetailActivity::class.java, bundle)
        }

        //黑名单 (server calls, made off the main thread as the check above is)
        switch_black.setOnCheckedChangeListener { buttonView, isChecked ->
            Thread {
                try {
                    if (isChecked) {
                        EMClient.getInstance().contactManager().addUserToBlackList(uid, false)
                    } else {
                        EMClient.getInstance().contactManager().removeUserFromBlackList(uid)
                    }
                } catch (e: HyphenateException) {
                    e.printStackTrace()
                    // On failure only a toast is shown, and the switch stays in its new position.
                    runOnUiThread { showToast("操作失败") }
                }
            }.start()
        }

        tv_report.setOnClickListener {
            val id = uid?.substring(6)
            val bundle = Bundle()
            bundle.putString("USER_ID", id)
            startActivity(ReportUserActivity::class.java, bundle)
        }

        //清空聊天记录
        tv_clear.setOnClickListener {
            val dialog = ConfirmDialog(this, "确定清空聊天记录吗?")
            dialog.setOnConfirmListener {
                doClearChat()
            }
            dialog.show()
        }
    }

    /**
     * 清空聊天记录
     */
    private fun doClearChat() {
        // The cancellable spinner stays up for the fixed 500 ms delay, then the conversation's
        // messages are cleared.
        val progressHud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setLabel("清空中")
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        progressHud.show()
        // Handler() binds to the current thread's looper, so the clear and the toast run on the
        // main thread.
        Handler().postDelayed({
            //获取会话
            val conversation = EMClient.getInstance().chatManager().getConversation(uid)
            //将会话记录全部清空
            conversation.clearAllMessages()
            progressHud.dismiss()
            showToast("清空完成")
        },500)
    }

    override fun showToolBarType() = ETitleType.NO_TITLE

    override fun getLayoutId() = R.layout.activity_more

}
