/*
 * Dialog that shows one notice text given at construction and closes when the confirm view is
 * tapped; nothing is reported back to the caller.
 */
package art.agan.BenbenVR.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import art.agan.BenbenVR.R

/**
 * 服务器通知弹窗：显示一条通知内容，点"我知道了"关闭
 */
class AlertDialog(context: Activity, private val content: String) : Dialog(context, R.style.AppDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alert_notice)
        // A transparent window background lets only the layout's own shape show around the
        // content.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
        }
    }
}
