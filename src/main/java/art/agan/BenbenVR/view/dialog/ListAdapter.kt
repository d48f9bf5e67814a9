/*
 * BaseQuickAdapter that binds each string of its list to the tvText view of one item_pop_list row.
 */
package art.agan.BenbenVR.view.dialog

import art.agan.BenbenVR.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * ListPop 的列表: 每行一个文字
 */
class ListAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pop_list, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvText, item)
    }
}
