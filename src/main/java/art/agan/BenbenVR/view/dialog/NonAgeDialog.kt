/*
 * Presents the youth-mode notice: a non-cancelable dialog whose text ends in a white, underlined,
 * clickable title that opens a document in WebViewActivity. Confirming dismisses and stores the
 * same TAG_AppDirty flag the consent dialog sets. The other button dismisses and starts
 * NonAgeActivity instead, without writing the flag. All views and spans are prepared in onCreate.
 */
package art.agan.BenbenVR.view.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.webview.ERefreshWebType
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.common.webview.WebViewParameter
import art.agan.BenbenVR.user.activity.NonAgeActivity

import com.android.base.tools.SpUtils

import app.storage.ConfigStore

/**
 * 青少年模式提示协议
 */
class NonAgeDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {
    /**
     * Context for the preference write, the activity start and the web view launch.
     */
    @SuppressLint("StaticFieldLeak")
    private var mContext: Context? = context

    private fun onConfirmClick(v: View?) {
        dismiss()
        SpUtils.put(mContext, "TAG_AppDirty", true)
    }

    /**
     * Dismissal happens first, so the notice closes even when the context is null and no activity
     * starts.
     */
    private fun onOpenNonAgeClick(v: View?) {
        dismiss()
        if (mContext != null) {
            mContext!!.startActivity(Intent(mContext, NonAgeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_non_age)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvOk).setOnClickListener { v: View? -> onConfirmClick(v) }
        findViewById<TextView>(R.id.tvOpenNonAge).setOnClickListener { v: View? -> onOpenNonAgeClick(v) }
        // The offsets are UTF-16 indices: 《 is at 58 and 》 at 69, so 58..70 covers the whole
        // bracketed title and leaves the trailing 详情 unstyled. Any change to the wording means
        // recounting.
        val desc = "为呵护未成年人健康成长，笨笨VR推出儿童/青少年模式。该模式下部分功能无法正常使用请监护人主动选择，并设置监护密码。《儿童/青少年使用须知》详情"
        val spannableString = SpannableStringBuilder(desc)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.white))
        spannableString.setSpan(colorSpan, 58, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The web page title is the bracketed notice name, brackets included. The URL is
                // read from the config when the link is tapped.
                WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder()
                        .setUrl(ConfigStore.loadConfig(mContext).secretDocUrl)
                        .setShowProgress(true)
                        .setCanHistoryGoBackOrForward(true)
                        .setReloadable(true)
                        .setCustomTitle("《儿童/青少年使用须知》")
                        .setReloadType(ERefreshWebType.ClickRefresh)
                        .build())
            }

            // The default ClickableSpan drawing applies the theme's link color. Overriding it here
            // forces white with an underline, so the link matches colorSpan whatever the theme.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.white)
                ds.isUnderlineText = true
            }
        }
        spannableString.setSpan(clickSpan, 58, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvContent = findViewById<TextView>(R.id.tvContent)
        // LinkMovementMethod paints a highlight behind a pressed link, and a transparent highlight
        // color hides that flash.
        tvContent.highlightColor = Color.TRANSPARENT
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = spannableString
    }
}
