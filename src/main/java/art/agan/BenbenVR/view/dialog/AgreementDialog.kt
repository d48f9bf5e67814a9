/*
 * Shows the first consent dialog: a fixed text whose two bracketed document titles are colored and
 * clickable, plus agree and disagree buttons. Everything is built once in onCreate, which inflates
 * the layout, wires the buttons and installs the spans on the text view. Agreeing records a
 * SharedPreferences flag and posts two events on the Bus. Disagreeing posts a different event.
 * Both buttons dismiss first. The dialog cannot be cancelled by back or outside touch, so one of
 * the two buttons is the only way out.
 */
package art.agan.BenbenVR.view.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import art.agan.BenbenVR.model.event.AgreeAndContinue
import art.agan.BenbenVR.model.event.BBInitSDKWhenAgree
import art.agan.BenbenVR.model.event.BBShowAgreeTwoEvent

import com.android.base.tools.SpUtils

import com.eightbitlab.rxbus.Bus

import app.storage.ConfigStore

class AgreementDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {

    /**
     * Context kept for the SharedPreferences write and for launching the web view from the link
     * spans.
     */
    @SuppressLint("StaticFieldLeak")
    private var mContext: Context? = context

    /**
     * Agree path. The TAG_AppDirty key written here is the same one NonAgeDialog's confirm button
     * writes. The SDK-init event is sent before the continue event.
     */
    private fun onAgreeClick(v: View?) {
        dismiss()

        //设置SharedPreferences字段，表示这个应用不是初次打开
        SpUtils.put(mContext, "TAG_AppDirty", true)
        //初始化sdk
        Bus.send(BBInitSDKWhenAgree())
        //继续同意后续协议
        Bus.send(AgreeAndContinue())
    }

    /**
     * Disagree path. It only dismisses and posts BBShowAgreeTwoEvent. No preference is written, so
     * TAG_AppDirty keeps whatever value it had.
     */
    private fun onDisagreeClick(v: View?) {
        dismiss()
        Bus.send(BBShowAgreeTwoEvent())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)

        // With both disabled, back presses and outside taps are ignored, which leaves tvOk and
        // tvCancel as the only exits.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvOk).setOnClickListener { onAgreeClick(it) }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { onDisagreeClick(it) }
        // The span offsets below are UTF-16 indices into this string, and each CJK character and
        // the newline count as one. The first 《 sits at 62 and its 》 at 67, so 62..68 covers
        // 《隐私协议》. 69..77 covers 《用户服务协议》. Any edit to this text means recounting both ranges.
        val desc = "感谢您信任并使用笨笨VR。\n我们依据最新法律要求更新了隐私政策及用户服务协议，您在使用笨笨VR产品或服务前，请认真阅读完整的《隐私协议》和《用户服务协议》,了解我们为您的信息做出的措施和承诺。\n当您点击“同意”时，表示您已充分知悉、理解并同意协议及隐私政策。"
        val spannableString = SpannableStringBuilder(desc)
        // Each title gets a red400 color span over exactly the same range as its click span.
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.red400))
        spannableString.setSpan(colorSpan, 62, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the privacy document URL from ConfigStore's loaded config in
                // WebViewActivity, with progress, history navigation and click-to-reload turned
                // on. The config is read when the link is tapped, not when the dialog is built.
                WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder().setUrl(ConfigStore.loadConfig(mContext).secretDocUrl).setShowProgress(true).setCanHistoryGoBackOrForward(true).setReloadable(true).setCustomTitle("隐私协议").setReloadType(ERefreshWebType.ClickRefresh).build())
            }
        }
        spannableString.setSpan(clickSpan, 62, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.red400))
        spannableString.setSpan(colorSpan2, 69, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder().setUrl(ConfigStore.loadConfig(mContext).userDocUrl).setShowProgress(true).setCanHistoryGoBackOrForward(true).setReloadable(true).setCustomTitle("用户服务协议").setReloadType(ERefreshWebType.ClickRefresh).build())
            }
        }
        spannableString.setSpan(clickSpan2, 69, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val tvContent = findViewById<TextView>(R.id.tvContent)
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod. Without this
        // line the titles would be colored but would do nothing.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = spannableString
    }
}
