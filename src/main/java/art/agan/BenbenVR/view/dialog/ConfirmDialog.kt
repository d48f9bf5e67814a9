/*
 * Yes/no dialog showing a message; the confirm action is an optional lambda set through
 * setOnConfirmListener and read at tap time, so it can be set before or after show.
 */
package art.agan.BenbenVR.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import art.agan.BenbenVR.R

/**
 * 确认弹窗：显示 message，确定时回调 setOnConfirmListener 设置的监听，取消只关闭
 */
class ConfirmDialog(context: Activity, private val message: String) : Dialog(context, R.style.AppDialogTheme) {
    /**
     * Stays null until a listener is set; in that case confirm just closes the dialog.
     */
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<TextView>(R.id.tvMessage).text = message
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }
}
