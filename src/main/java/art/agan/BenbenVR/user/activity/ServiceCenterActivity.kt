/*
 * Builds a customer service contact page. The title bar close action finishes the screen, and the
 * underlined address text opens an email composer addressed to the text shown. The online service
 * text opens ChatContactListActivity with a "name" extra. The first part of the title from the
 * layout is drawn larger and in red.
 */
package art.agan.BenbenVR.user.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.view.TitleBarView
import art.chat.list.ChatContactListActivity
import com.android.base.frame.title.ETitleType

class ServiceCenterActivity : ExtraActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_service_center
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TitleBarView>(R.id.titleBarView).setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
            override fun onFinishActivity() {
                finish()
            }
            override fun onClickHelp() {

            }
        })
        // Adds the underline to the paint's other flags.
        findViewById<TextView>(R.id.tv_mall_address).paint.isUnderlineText = true

        findViewById<TextView>(R.id.tv_mall_address).setOnClickListener {
            val intent = Intent()
            // ACTION_SENDTO with a mailto URI asks for an app that can compose a message to that
            // address, and not one that only shares content.
            intent.action = Intent.ACTION_SENDTO
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // The address is read from the view at tap time and placed after "mailto:" as it
            // stands, so the layout text decides the recipient.
            val data =findViewById<TextView>(R.id.tv_mall_address).text
            intent.data = Uri.parse("mailto:$data")
            try {
                // When no installed app handles mailto, startActivity throws
                // ActivityNotFoundException, and a toast is shown instead of a crash.
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToast("未找到可用的应用")
            }

        }
        // 在线客服: 与客服的会话列表
        findViewById<TextView>(R.id.tv_online_service).setOnClickListener {
            // The "name" extra tells the chat list which contact entry to use.
            startActivity(ChatContactListActivity::class.java, Bundle().apply { putString("name", "在线客服") })
        }

        val text = findViewById<TextView>(R.id.title_tv).text.toString()
        val spannable = SpannableString(text)
        // Characters 0 to 7 of the title get the model_red colour and, on the next line, 1.5 times
        // the size, so the layout's title text must be at least eight characters long.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.model_red)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(RelativeSizeSpan(1.5f), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 放大1.5倍
        findViewById<TextView>(R.id.title_tv).text = spannable
    }
}
