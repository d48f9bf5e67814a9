/*
 * Shows a positioned XPopup with four share targets and passes each tap to a ShareActionListener.
 * Tapping a target calls the listener first and then dismisses. Tapping the outer container only
 * dismisses, so the listener gets no callback in that case.
 */
package art.agan.BenbenVR.view.popup

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout

import art.agan.BenbenVR.R

import com.lxj.xpopup.core.PositionPopupView

class SharePopupBottomView(context: Context,listener: ShareActionListener) : PositionPopupView(context) {
    private var listener: ShareActionListener? = listener

    interface ShareActionListener {
        fun onCircleShare()

        fun onWechatShare()

        fun onQqShare()

        fun onQzoneShare()
    }

    /**
     * XPopup inflates this layout as the popup content, so the ids looked up in onCreate must
     * exist in it.
     */
    override fun getImplLayoutId(): Int = R.layout.layout_share_model
    override fun onCreate() {
        super.onCreate()
        // The root container works as a cancel area: it closes the popup without notifying the
        // listener.
        findViewById<RelativeLayout>(R.id.ll).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ivCircleShare).setOnClickListener {
            listener?.onCircleShare()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ivWechatShare).setOnClickListener {
            listener?.onWechatShare()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ivQQ).setOnClickListener {
            listener?.onQqShare()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ivQQZone).setOnClickListener {
            listener?.onQzoneShare()
            dismiss()
        }
    }


}
