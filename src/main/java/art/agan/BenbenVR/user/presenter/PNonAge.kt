/*
 * Fetches the list of lock settings from the server and hands it to NonAgeActivity for display.
 * The JSON callback does the parsing, and this presenter only forwards the data while a view is
 * still attached.
 */
package art.agan.BenbenVR.user.presenter

import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.LockInfo
import art.agan.BenbenVR.user.activity.NonAgeActivity
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

class PNonAge:BasePresenter<NonAgeActivity>() {
    fun loadLockInfo(){
        OkGo.get<LzyResponse<List<LockInfo>>>("https://api.videoapp.example/lock/getLockInfo")
            .execute(object : JsonCallback<LzyResponse<List<LockInfo>>>(view()) {
                override fun onSuccess(response: Response<LzyResponse<List<LockInfo>>>) {
                    if(view() == null) return
                    view()?.showLockInfo((response.body() as LzyResponse<*>?)?.data as List<LockInfo>)
                }
            })
    }
}
