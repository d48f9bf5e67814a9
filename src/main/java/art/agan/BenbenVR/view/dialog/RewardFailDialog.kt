/*
 * Shows the failed-reward dialog with a close button and a charge button. Both buttons dismiss the
 * dialog, and the charge button then starts ChargeActivity using the dialog's context.
 */
package art.agan.BenbenVR.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.packet.activity.ChargeActivity
import com.android.base.view.roundview.RoundTextView

class RewardFailDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The close and charge views are looked up only after this layout is set. Calling
        // findViewById earlier would return null and fail.
        setContentView(R.layout.dialog_da_shang_fail)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onCloseClick(it)
        }
        findViewById<RoundTextView>(R.id.tvCharge).setOnClickListener {
            onChargeClick(it)
        }

    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onChargeClick(view: View) {
        // The dialog is dismissed before the charge screen starts, so it does not stay open behind
        // it.
        dismiss()
        context.startActivity(Intent(context,ChargeActivity::class.java))
    }
}
