/*
 * After a successful request, clears the stored watch-share state and posts a TransRecordOkEvent
 * that carries the constructor's type. Failed requests do nothing.
 */
package art.agan.BenbenVR.view

import android.content.Context
import android.util.Log

import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.event.TransRecordOkEvent

import com.android.base.model.LzyResponse
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.model.Response

import app.storage.WatchShareState

class TransRecordCallback(private val type: Int, context: Context?) :
    JsonCallback<LzyResponse<*>>(context) {
    public override fun onSuccess(response: Response<LzyResponse<*>>) {
        Log.e("TAG", "clearShareInfoclearShareInfoclearShareInfo: 313")
        // Reset runs first, so the state is already cleared by the time the event is posted.
        WatchShareState.reset()
        Bus.send(TransRecordOkEvent(type))
    }

    override fun onError(response: Response<LzyResponse<*>>) {}
}
