/*
 * Dialog asking the user to spend points on a work: it shows the price and validity period and
 * calls onUnlock only on confirm, while cancel just closes it.
 */
package art.agan.BenbenVR.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import art.agan.BenbenVR.R

/**
 * 积分解锁弹窗：显示所需积分和有效天数，解锁时回调 onUnlock
 */
class BuyDialog(context: Activity, private val price: Int, private val validDays: Int, private val listener: UnlockListener) :
    Dialog(context, R.style.AppDialogTheme) {

    interface UnlockListener {
        fun onUnlock()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // For price 30 and validDays 7, the texts read "30积分" and "解锁后7天内可观看".
        findViewById<TextView>(R.id.tvPrice).text = "${price}积分"
        findViewById<TextView>(R.id.tvContent).text = "解锁后${validDays}天内可观看"
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The dialog closes first, then the callback runs.
            dismiss()
            listener.onUnlock()
        }
    }
}
