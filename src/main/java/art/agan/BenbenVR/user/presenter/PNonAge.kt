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
        OkGo.get<Any>("https://api.videoapp.example/lock/getLockInfo")
            .execute(object : JsonCallback<Any>(view()) {
                override fun onSuccess(response: Response<Any>) {
                    if(view() == null) return
                    // The response is typed Any, so the body is cast to LzyResponse and its data
                    // to List<LockInfo> without a type check.
                    view()?.showLockInfo((response.body() as LzyResponse<*>?)?.data as List<LockInfo>)
                }
            })
    }
}
