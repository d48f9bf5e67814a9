/*
 * Binds the expand-replies row under a top-level comment. The inflated root is itself a TextView
 * whose text depends on LoadMoreItem.count, and a tap reports the row's current adapter position
 * to an OnLoadMoreListener.
 */
package delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import entity.LoadMoreItem
import me.drakeet.multitype.ItemViewBinder

/**
 * “展开回复”一行：第一次显示回复总数，之后为“展开更多回复”；点击回调所在位置
 */
class LoadMoreDelegate : ItemViewBinder<LoadMoreItem, LoadMoreDelegate.ViewHolder>() {

    interface OnLoadMoreListener {
        fun onLoadMore(position: Int)
    }

    private var listener: OnLoadMoreListener? = null

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_comment_load_more, parent, false))
    }

    /**
     * The layout root must be a TextView or the cast fails. A positive count such as 7 gives
     * 展开7条回复, while 0 or -1 gives 展开更多回复.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: LoadMoreItem) {
        (holder.itemView as TextView).text = if (item.count > 0) "展开${item.count}条回复" else "展开更多回复"
        // The position is looked up at tap time; with no listener set, the tap does nothing.
        holder.itemView.setOnClickListener { listener?.onLoadMore(getPosition(holder)) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
