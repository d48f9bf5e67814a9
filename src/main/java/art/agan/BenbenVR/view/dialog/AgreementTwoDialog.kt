/*
 * Shows the follow-up dialog after consent is declined: a short sentence with two clickable
 * document titles, a button that returns to the consent step and a button that ends the process.
 * Layout, buttons and spans are all set up in onCreate. The dialog cannot be cancelled by back or
 * outside touch. Returning dismisses and posts BBGoToAgreeEvent on the Bus, and what appears next
 * depends on that event's subscribers.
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
import art.agan.BenbenVR.model.event.BBGoToAgreeEvent

import com.eightbitlab.rxbus.Bus

import app.storage.ConfigStore

/**
 * 隐私协议2
 */
class AgreementTwoDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {
    /**
     * Context used by the link spans to load the config and launch WebViewActivity.
     */
    @SuppressLint("StaticFieldLeak")
    private var mContext: Context? = context

    private fun onBackToAgreeClick(v: View?) {
        dismiss()
        Bus.send(BBGoToAgreeEvent())
    }

    /**
     * System.exit(0) ends the whole process at once, without dismissing the dialog or finishing
     * activities.
     */
    private fun onExitClick(v: View?) {
        System.exit(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement_two)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvOk).setOnClickListener { v: View? -> onBackToAgreeClick(v) }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { v: View? -> onExitClick(v) }
        // Offsets are UTF-16 indices into desc: 5..11 covers 《隐私协议》 and 12..20 covers 《用户服务协议》,
        // brackets included.
        val desc = "您需要同意《隐私协议》和《用户服务协议》，才能继续使用我们的服务哦"
        val spannableString = SpannableStringBuilder(desc)
        // The red400 color is resolved once here and reused for the second title's range.
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.red400))
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Unlike the service-agreement link below, this builder sets no custom title.
                WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder().setUrl(ConfigStore.loadConfig(mContext).secretDocUrl).setShowProgress(true).setCanHistoryGoBackOrForward(true).setReloadable(true).setReloadType(ERefreshWebType.ClickRefresh).build())
            }
        }
        spannableString.setSpan(clickSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(colorSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A new span instance is needed for 12..20 because setSpan with an object that is already
        // attached moves it. Reusing colorSpan would strip the color from the first title.
        spannableString.setSpan(ForegroundColorSpan(colorSpan.foregroundColor), 12, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder().setUrl(ConfigStore.loadConfig(mContext).userDocUrl).setShowProgress(true).setCanHistoryGoBackOrForward(true).setReloadable(true).setCustomTitle("用户服务协议").setReloadType(ERefreshWebType.ClickRefresh).build())
            }
        }
        spannableString.setSpan(clickSpan2, 12, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvContent = findViewById<TextView>(R.id.tvContent)
        // Required for the ClickableSpans to receive taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = spannableString
    }
}
