/*
 * A checkable list of report reasons. Tapping a row toggles that reason's id in a set and redraws
 * only that row. convert then ticks each box from the set, so check state survives view recycling
 * and is read back through checkedCount and selectedIds.
 */
package art.agan.BenbenVR.report.adapter

import android.content.Context
import android.widget.CheckBox
import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.ReportInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 举报理由的勾选列表: 点一行勾选或取消
 */
class ReportAdapter(context: Context) : BaseQuickAdapter<ReportInfo, BaseViewHolder>(R.layout.item_report, ArrayList()) {
    /**
     * Insertion order is kept, so selectedIds lists ids in the order they were ticked. As a set,
     * it stores a repeated id once.
     */
    private val checkedIds = LinkedHashSet<Int>()

    val checkedCount: Int
        get() = checkedIds.size

    /** 所勾选理由的 id, 按勾选的先后, 每个后跟一个逗号, 如 "3,1," */
    val selectedIds: String
        get() = checkedIds.joinToString("") { "$it," }

    init {
        setOnItemClickListener { _, _, position ->
            val id = getItem(position)!!.id
            // remove returns false when the id was not yet checked, so one call both unticks a
            // checked reason and ticks an unchecked one. Tapping reason 3 twice leaves the set
            // empty.
            if (!checkedIds.remove(id)) {
                checkedIds.add(id)
            }
            notifyItemChanged(position)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ReportInfo) {
        helper.setText(R.id.tvReason, item.item)
        helper.getView<CheckBox>(R.id.cbReason).isChecked = checkedIds.contains(item.id)
    }
}
