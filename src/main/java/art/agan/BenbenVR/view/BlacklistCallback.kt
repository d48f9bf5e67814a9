/*
 * Handles the reply to a blacklist request about the panel's current video. On success it posts a
 * delete event for that item on the Rx bus and then shows a short toast through the panel's
 * context. The type value decides which event class is sent.
 */
package art.agan.BenbenVR.view

import android.app.Activity
import android.content.Context

import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.model.event.DeleteCurrentVideoItemEvent
import art.agan.BenbenVR.model.event.DeleteCurrentVideoItemEventL
import art.agan.BenbenVR.model.event.DeleteCurrentVideoItemEventR

import com.android.base.model.LzyResponse
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.model.Response

/**
 * The context is cast to Activity while the base class is being built, so a null or non-Activity
 * context fails at construction.
 */
class BlacklistCallback(
    private val type: Int,
    private val panel: ShareModelPanel,
    context: Context?
) : DialogCallback<LzyResponse<*>>(context as Activity) {
    public override fun onSuccess(response: Response<LzyResponse<*>>) {
        super.onSuccess(response)
        // For example, 1 picks the L event, 2 the R event, and 0 or any other value the plain
        // event.
        when (type) {
            1 -> Bus.send(DeleteCurrentVideoItemEventL(ShareModelPanel.getCurrentVideoItem(panel)))
            2 -> Bus.send(DeleteCurrentVideoItemEventR(ShareModelPanel.getCurrentVideoItem(panel)))
            else -> Bus.send(DeleteCurrentVideoItemEvent(ShareModelPanel.getCurrentVideoItem(panel)))
        }
        ToastUtils.showShortToast(ShareModelPanel.getContext(panel), "已经加入黑名单")
    }

    override fun onError(response: Response<LzyResponse<*>>) {}
}
