/*
 * Prompts the user to pay for a charged item. The charge button dismisses and opens
 * ChargeActivity, and the cancel button only dismisses. Unlike the agreement dialogs, it stays
 * cancelable by back and outside touch.
 */
package art.agan.BenbenVR.view.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import art.agan.BenbenVR.R
import art.agan.BenbenVR.packet.activity.ChargeActivity

/**
 * 收费影片提示付费购买dialog
 */
class ChargeDialog(context: Context, workId: Int) : Dialog(context, R.style.AppDialogTheme) {

    @SuppressLint("StaticFieldLeak")
    private var mContext: Context? = context

    private var workId = workId


    private fun onChargeClick(v: View?) {
        dismiss()
        if (mContext != null) {
            mContext!!.startActivity(Intent(mContext, ChargeActivity::class.java))
        }
    }

    private fun onCancelClick(v: View?) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_charge)
        if (window != null) {
            // A transparent window background replaces the dialog background from the theme, so
            // only the inflated layout's own content is visible.
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        findViewById<TextView>(R.id.tvCharge).setOnClickListener { v: View? -> onChargeClick(v) }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { v: View? -> onCancelClick(v) }
    }
}
