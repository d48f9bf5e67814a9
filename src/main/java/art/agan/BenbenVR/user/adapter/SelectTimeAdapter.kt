/*
 * A single-select list of time strings, where the row at selectedPosition shows the tick.
 */
package art.agan.BenbenVR.user.adapter

import art.agan.BenbenVR.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 触发时间列表：每行一个时长文字，选中的一行显示勾选标记
 */
class SelectTimeAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    /**
     * -1 matches no row, so nothing is ticked until setSelectedPosition is called.
     * notifyDataSetChanged then redraws every row, which clears the old tick.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvTime, item)
        helper.setVisible(R.id.ivSelected, helper.adapterPosition == selectedPosition)
    }
}
