/*
 * Handles the reply to a reduce-recommendation request. It follows the same success path as the
 * blacklist callback: it posts a delete event for the panel's current video, chosen by type, and
 * then shows a confirmation toast.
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

class ReduceRecommendCallback(
    private val type: Int,
    private val panel: ShareModelPanel,
    context: Context?
) : DialogCallback<LzyResponse<*>>(context as Activity) {
    public override fun onSuccess(response: Response<LzyResponse<*>>) {
        super.onSuccess(response)
        // Every branch wraps the same current video item, so the only thing that varies is which
        // subscribers receive the event.
        when (type) {
            1 -> Bus.send(DeleteCurrentVideoItemEventL(ShareModelPanel.getCurrentVideoItem(panel)))
            2 -> Bus.send(DeleteCurrentVideoItemEventR(ShareModelPanel.getCurrentVideoItem(panel)))
            else -> Bus.send(DeleteCurrentVideoItemEvent(ShareModelPanel.getCurrentVideoItem(panel)))
        }
        ToastUtils.showShortToast(ShareModelPanel.getContext(panel), "操作成功，将减少此类视频的推荐")
    }

    /**
     * The empty override does not call the base onError, so a failed request sends no event and
     * shows no toast.
     */
    override fun onError(response: Response<LzyResponse<*>>) {}
}
