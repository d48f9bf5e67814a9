/*
 * Shows a static information screen. onCreate makes the title bar's back action finish the
 * activity. It underlines the mail address and makes a tap open a mail app through a mailto
 * intent. It then restyles the title and seven description lines with spans. Each styled TextView
 * has its text replaced once by a SpannableString built from its current text. That means
 * super.onCreate must have inflated the layout first. highlightText colours only a leading prefix
 * of a line, clamped to the text's length.
 */
package art.agan.BenbenVR.user.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType

class McnCenterActivity : ExtraActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mcn_center
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * Builds a SENDTO intent whose data is "mailto:" followed by whatever text tv_mall_address
     * shows, so changing that text changes the recipient. When no installed app accepts the
     * intent, startActivity throws ActivityNotFoundException, which is caught and turned into a
     * toast instead of a crash.
     */
    private fun mailMallAddress(act: McnCenterActivity, view: View) {
        val intent = Intent()
        intent.action = Intent.ACTION_SENDTO
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        val mallAddress = findViewById<TextView>(R.id.tv_mall_address)
        intent.data = Uri.parse("mailto:" + mallAddress.text)
        try {
            act.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast("未找到可用的应用")
        }
    }

    /**
     * Colours characters from 0 up to end, exclusive, of the view's current text. Because end is
     * clamped to the length, end 9 on a 6-character text colours all 6 characters, and an empty
     * text gets an empty span instead of an exception.
     */
    private fun highlightText(
        textView: TextView, color: Int, end: Int
    ) {
        val spannableString = SpannableString(textView.text)
        val colorSpan = ForegroundColorSpan(color)
        spannableString.setSpan(
            /* what = */
            colorSpan,
            /* start = */
            0,
            /* end = */
            end.coerceAtMost(spannableString.length),
            /* flags = */
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannableString
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titleBarView = findViewById<TitleBarView>(R.id.titleBarView)
        titleBarView.setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
            override fun onFinishActivity() {
                finish()
            }

            override fun onClickHelp() {}
        })

        // Captured so the click lambda below can hand the activity to mailMallAddress.
        val act = this@McnCenterActivity

        // 给TextView添加下划线
        val mallAddress = findViewById<TextView>(R.id.tv_mall_address)
        // Adds the underline to the paint's other flags.
        mallAddress.paint.isUnderlineText = true
        mallAddress.setOnClickListener ({ view: View -> mailMallAddress(act, view) })

        // 高亮某段文字, 设置字体大小
        val textView = findViewById<TextView>(R.id.title_tv)
        val titleText = textView.text.toString()

        // The colour span and the 1.5x size span both cover characters 0 to 8. Unlike
        // highlightText, these bounds are not clamped, so the title string needs at least 8
        // characters or setSpan throws.
        val firstSpannable = SpannableString(titleText)
        firstSpannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.model_red)),
            0,
            8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        firstSpannable.setSpan(
            RelativeSizeSpan(1.50f),
            0, 8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = firstSpannable

        // Each end argument is the number of leading characters turned white on that line, for
        // example 7 for hzms_tv1 and 10 for hzms_tv5. The counts are tied to the layout's strings,
        // so editing a string may need a new count.
        val firstText: TextView= findViewById(R.id.hzms_tv1)
        highlightText(firstText, Color.WHITE, 7)

        val secondText: TextView= findViewById(R.id.hzms_tv2)
        highlightText(secondText, Color.WHITE, 7)

        val thirdText: TextView= findViewById(R.id.hzms_tv3)
        highlightText(thirdText, Color.WHITE, 9)

        val fourthText: TextView= findViewById(R.id.hzms_tv4)
        highlightText(fourthText, Color.WHITE, 8)

        val fifthText: TextView= findViewById(R.id.hzms_tv5)
        highlightText(fifthText, Color.WHITE, 10)

        val sixthText: TextView= findViewById(R.id.hzms_tv6)
        highlightText(sixthText, Color.WHITE, 7)

        val seventhText: TextView= findViewById(R.id.hzms_tv7)
        highlightText(seventhText, Color.WHITE, 7)
    }
}
