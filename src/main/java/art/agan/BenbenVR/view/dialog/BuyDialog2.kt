/*
 * Purchase dialog whose text and button labels depend on type; both buttons close the dialog and
 * then call back into BuyDialogListener. Types 1 and 3 offer a membership or a separate coin
 * purchase, 2 and 4 only a membership, and any other type a coin purchase of the work.
 */
package art.agan.BenbenVR.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import art.agan.BenbenVR.R

/**
 * 购买弹窗。type 0：用币购买本作品；1/2：月会员作品，3/4：年会员作品（1、3 有价格，取消键为单独购买）
 */
class BuyDialog2(context: Activity, private val price: Int, private val validDays: Int, private val type: Int,
                 private val listener: BuyDialogListener) : Dialog(context, R.style.AppDialogTheme) {

    interface BuyDialogListener {
        fun cancel()
        fun onConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy2)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvContent = findViewById<TextView>(R.id.tvContent)
        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
        // Only 1 and 2 give the monthly wording; 3, 4 and all others give the yearly one, though
        // the else branch never uses it.
        val member = if (type == 1 || type == 2) "月会员" else "年会员"
        when (type) {
            1, 3 -> {
                tvContent.text = "本作品为${member}专享，开通${member}即可观看，也可支付${price}币单独购买（${validDays}天内有效）"
                tvCancel.text = "单独购买"
                tvConfirm.text = "开通${member}"
            }
            2, 4 -> {
                tvContent.text = "本作品为${member}专享，开通${member}即可观看"
                tvConfirm.text = "开通${member}"
            }
            else -> {
                // In this branch, both buttons keep whatever labels the layout gives them.
                tvContent.text = "观看本作品需支付${price}币，购买后${validDays}天内有效"
            }
        }
        tvCancel.setOnClickListener {
            dismiss()
            // For types 1 and 3 this path is the separate purchase.
            listener.cancel()
        }
        tvConfirm.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
    }
}
