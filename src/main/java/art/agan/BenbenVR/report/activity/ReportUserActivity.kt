/*
 * Lets the user report another user by picking reasons from a list. It works the same way as the
 * work report screen, except that the target comes from the "USER_ID" extra. `initData` sets that
 * id on the presenter, then loads the reasons. `refreshList` redraws the list from
 * `p.reportItems`. The submit button sends the checked ids, and `onReportSuccess` confirms with a
 * toast and finishes.
 */
package art.agan.BenbenVR.report.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.report.adapter.ReportAdapter
import art.agan.BenbenVR.report.presenter.ReportUserPresenter
import com.android.base.tools.ToastUtils

/**
 * 举报用户
 */
class ReportUserActivity : MVPActivity<ReportUserPresenter>() {
    private var adapter: ReportAdapter? = null
    override fun getLayoutId(): Int = R.layout.activity_report
    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitle("举报")
            .setLeftIcon(R.mipmap.icon_back_white)
            .setBarColor(R.color.model_background)
            .setRightText("提交") {
                // Ignored until the adapter is created; a toast asks for a type when none is
                // checked.
                adapter?.let {
                    if (it.checkedCount == 0) {
                        ToastUtils.showShortToast(this, "请选择举报类型")
                    } else {
                        // selectedIds ends with a comma, which is left off.
                        p.submitReport(it.selectedIds.substring(0, it.selectedIds.lastIndexOf(",")))
                    }
                }
            }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ReportAdapter(this)
        recyclerView.adapter = adapter
        // The extra arrives as text. A missing or non-numeric value, such as "abc", becomes 0
        // before `loadItems` runs.
        p.userId = intent.getStringExtra("USER_ID")?.toIntOrNull() ?: 0
        p.loadItems()
    }

    fun refreshList() {
        // Replaces the adapter's data wholesale with the presenter's current items.
        adapter?.replaceData(p.reportItems)
    }

    fun onReportSuccess() {
        ToastUtils.showShortToast(this, "举报成功")
        this.finish()
    }

}
