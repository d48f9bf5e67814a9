/*
 * Builds the feedback screen of an MVPActivity whose presenter p receives the text. In initData
 * the title bar's back action finishes the activity, and the submit button sends non-empty text to
 * p.submitFeedback. Two static texts from the layout get styled spans. The web, mail and phone
 * views get underlines and click handlers that each build an Intent and pass it to startLink.
 * showThanksAndFinish is public and not called inside this class; it shows a thank-you toast and
 * then closes the screen.
 */
package art.agan.BenbenVR.me.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.me.presenter.FeedbackPresenter
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils

class FeedbackActivity : MVPActivity<FeedbackPresenter>(){
    override fun getLayoutId(): Int  = R.layout.activity_feedback



    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

     fun showThanksAndFinish() {
        ToastUtils.showShortToast(this,"谢谢您的反馈，我们将努力做到更好")
        finish()
    }

    /** Starts the contact link's app, or tells the user that no app takes it. */
    private fun startLink(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast("未找到可用的应用")
        }
    }

    override fun initData(bundle: Bundle?) {
        findViewById<TitleBarView>(R.id.titleBarView).setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
            // Help taps on the title bar are ignored here.
            override fun onClickHelp() {
            }

            override fun onFinishActivity() {
                finish()
            }

        })

        // 提交反馈: 空内容不发送
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            // Only an empty string is rejected; text made only of spaces passes the check and is
            // submitted as it is.
            val content = findViewById<EditText>(R.id.edtContent).text.toString()
            if (content.isEmpty()) {
                ToastUtils.showShortToast(this, "请输入反馈内容")
                return@setOnClickListener
            }
            p.submitFeedback(content)
        }

        val content = findViewById<TextView>(R.id.content_tv).text.toString()
        // The first four characters of the layout's content_tv text are drawn red and 1.5 times
        // larger. Both spans cover indices 0 to 3, because an end of 4 with
        // SPAN_EXCLUSIVE_EXCLUSIVE is half-open, and setSpan needs the text to have at least four
        // characters.
        var sp = SpannableString(content)
        sp.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this,R.color.model_red)),
            0,
            4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            RelativeSizeSpan(1.5f),
            0,
            4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.content_tv).text = sp

        val contactTitle = findViewById<TextView>(R.id.contact_title_tv).text.toString()
        var sp2 = SpannableString(contactTitle)
        // Colors characters 28 to 31 of contact_title_tv red, so that text must be at least 32
        // characters long or setSpan throws.
        sp2.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this,R.color.model_red)),
            28,
            32,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.contact_title_tv).text = sp2


        // 设置下划线
        findViewById<TextView>(R.id.tv_web_address).paint.isUnderlineText = true
        findViewById<TextView>(R.id.tv_web_address).setOnClickListener {
                val intent = Intent();
                intent.action = Intent.ACTION_VIEW;
                // The displayed text is used as the URI unchanged. If no app handles it, the user
                // is told so.
                val content_url = Uri.parse(findViewById<TextView>(R.id.tv_web_address).text.toString())
                intent.data = content_url;
                startLink(intent)
            }

        findViewById<TextView>(R.id.tv_mall_address).paint.isUnderlineText = true
        findViewById<TextView>(R.id.tv_mall_address).setOnClickListener {

        // The view's text is prefixed with mailto:, so ACTION_SENDTO targets a mail app addressed
        // to it; text shown as X becomes the URI mailto:X.
        val data = Intent(Intent.ACTION_SENDTO)
        data.addCategory(Intent.CATEGORY_BROWSABLE)
        data.data = Uri.parse("mailto:" + findViewById<TextView>(R.id.tv_mall_address).text)

        startLink(data)
    }

        findViewById<TextView>(R.id.tv_phone_num).paint.isUnderlineText = true
        findViewById<TextView>(R.id.tv_phone_num).setOnClickListener {
        // ACTION_DIAL opens the dialer with tel: plus the shown text filled in; it does not place
        // the call.
        val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse(
                "tel:" + findViewById<TextView>(
                    R.id.tv_phone_num
                ).text.toString()
            )
        )
        startLink(intent)

    }
    }


}
