/*
 * Shows a two-button tip dialog on a transparent window and passes the user's choice to a
 * CoinTipListener. Both buttons close the dialog first and only then call the listener, so the
 * callback always runs after dismissal.
 */
package art.agan.BenbenVR.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import art.agan.BenbenVR.R

class ScoreCoinTipDialog(context: Context, listener: CoinTipListener) : Dialog(context, R.style.AppDialogTheme) {
    private var listener: CoinTipListener? = listener

    interface CoinTipListener {
        fun onConfirm()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_score_coin_tip)

        // Clearing the window background leaves only the inflated layout visible.
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }

}
