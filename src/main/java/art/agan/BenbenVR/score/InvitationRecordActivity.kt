/*
 * Shows the invitation list the presenter fetches. initData wires a vertical RecyclerView to the
 * adapter before starting the load, and showRecords later fills the adapter and toggles the
 * no-data view.
 */
package art.agan.BenbenVR.score

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.InvitationRecord
import kotlinx.android.synthetic.main.activity_invitation_record.*

/**
 * The users who registered with the current user's invitation code, opened from EarnScoreActivity.
 */
class InvitationRecordActivity : MVPActivity<InvitationRecordPresenter>() {

    private val adapter = InvitationRecordAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation_record
    }

    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitle("邀请记录")
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The request starts after the adapter is attached, so showRecords always has a list to
        // fill.
        p.loadInvitationRecords()
    }

    fun showRecords(records: List<InvitationRecord>) {
        // An empty result shows llNoData and still hands the empty list to the adapter, so a
        // reload that returns nothing also clears old rows.
        llNoData.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        adapter.setNewData(records)
    }
}
