/*
 * Mirrors the work-report presenter but reports a user. It shares the same reason-list endpoint
 * and sends userId instead of workId to the user-report endpoint. The view must call loadItems to
 * fill reportItems and later pass the comma-terminated ids to submitReport; userId defaults to 0
 * until set.
 */
package art.agan.BenbenVR.report.presenter

import art.agan.BenbenVR.common.network.callback.DialogCallback
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.ReportInfo
import art.agan.BenbenVR.report.activity.ReportUserActivity
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import mvp.BasePresenter

/**
 * 举报用户: 举报理由列表, 提交所选理由
 */
class ReportUserPresenter : BasePresenter<ReportUserActivity>() {
    var userId: Int = 0
    val reportItems = ArrayList<ReportInfo>()

    fun loadItems() {
        OkGo.get<LzyResponse<List<ReportInfo>>>("https://app.service.example/report/reasonList")
            .execute(object : JsonCallback<LzyResponse<List<ReportInfo>>>(view) {
                override fun onSuccess(response: Response<LzyResponse<List<ReportInfo>>>) {
                    // The reasons are cleared first, so reloading replaces them; a null data field
                    // leaves reportItems empty.
                    reportItems.clear()
                    response.body().data?.let { reportItems.addAll(it) }
                    view?.refreshList()
                }
            })
    }

    /**
     * ids: 理由 id, 以逗号分隔
     */
    fun submitReport(ids: String) {
        OkGo.post<LzyResponse<Any>>("https://app.service.example/report/user")
            .params("userId", userId)
            .params("reasonIds", ids)
            .execute(object : DialogCallback<LzyResponse<Any>>(view, "举报失败") {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    // The activity hears of success only after the base callback's handling.
                    // Failures are left to DialogCallback with the message 举报失败, so
                    // onReportSuccess is never reached then.
                    super.onSuccess(response)
                    view?.onReportSuccess()
                }
            })
    }
}
