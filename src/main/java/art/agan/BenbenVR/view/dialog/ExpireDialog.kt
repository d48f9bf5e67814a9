/*
 * Dialog for an expired purchased work offering two choices, each wired to its own one-method
 * listener: remove the work or renew it at the given price. Either button closes the dialog before
 * calling its listener.
 */
package art.agan.BenbenVR.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import art.agan.BenbenVR.R

/**
 * 已购作品过期弹窗：移除作品，或按价格续费
 */
class ExpireDialog(context: Activity, private val price: Int, private val validDays: Int,
                   private val removeListener: RemoveListener, private val renewListener: RenewListener) :
    Dialog(context, R.style.AppDialogTheme) {

    interface RemoveListener {
        fun onRemove()
    }

    interface RenewListener {
        fun onRenew()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_expire)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // For price 50 and validDays 30, the text states 50 coins and 30 days of validity after
        // renewal.
        findViewById<TextView>(R.id.tvContent).text = "该作品已过期，续费需支付${price}币，续费后${validDays}天内有效"
        findViewById<TextView>(R.id.tvRemove).setOnClickListener {
            dismiss()
            removeListener.onRemove()
        }
        findViewById<TextView>(R.id.tvRenew).setOnClickListener {
            dismiss()
            renewListener.onRenew()
        }
    }
}
