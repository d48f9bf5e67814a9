/*
 * RecyclerView adapter over a fixed list of works inside a feed item: each row shows a rounded
 * cover and a title. A click anywhere on a row passes the work bean to the NewsListListener given
 * through setListener. With no listener set, clicks do nothing.
 */
package art.agan.BenbenVR.newmsg.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.NewsEntity
import art.agan.BenbenVR.util.ImageLoadUtils

/**
 * 动态里被赞的作品: 封面与标题, 点击交给 NewsListListener.onWorkClick
 */
class WorkListAdapter(val context: Context, val works: ArrayList<NewsEntity.WorkListBean>) :
    RecyclerView.Adapter<WorkListAdapter.Holder>() {

    private var listener: NewsListAdapter.NewsListListener? = null

    fun setListener(listener: NewsListAdapter.NewsListListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.iv_cover)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_news_work, parent, false))
    }

    override fun getItemCount(): Int {
        return works.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val work = works[position]
        ImageLoadUtils.loadRounded(context, work.coverImg, holder.ivCover, 6)
        holder.tvTitle.text = work.title
        // The listener is looked up when the click happens, not when the row is bound, so a later
        // setListener still takes effect.
        holder.itemView.setOnClickListener { listener?.onWorkClick(work) }
    }
}
