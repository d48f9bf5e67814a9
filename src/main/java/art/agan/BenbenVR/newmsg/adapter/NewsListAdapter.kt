/*
 * Binds each news row with an avatar, nickname, action label and relative time, plus a horizontal
 * inner list of either liked works or followed users. Each holder's inner RecyclerView is set up
 * once when the holder is created. Each bind then gives it a new inner adapter, which shares this
 * adapter's listener so that avatar, work and user taps reach the same callbacks.
 */
package art.agan.BenbenVR.newmsg.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.NewsEntity
import art.agan.BenbenVR.util.ImageLoadUtils
import art.agan.BenbenVR.util.TimeAgo
import art.agan.BenbenVR.view.SpaceItemDecoration
import com.android.base.tools.DensityUtil2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NewsListAdapter(val context: Context)
    : BaseQuickAdapter<NewsEntity, BaseViewHolder>(R.layout.item_news_list, ArrayList()) {

    /**
     * convert reads this without a check, so it must be set before the first row binds or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var newsListListener: NewsListListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        val recyclerView = viewHolder.getView<RecyclerView>(R.id.rv_content)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The layout manager and 5 dp spacing are set here rather than in convert, so a recycled
        // holder does not gain another decoration on each bind.
        recyclerView.addItemDecoration(SpaceItemDecoration(DensityUtil2.dp2px(mContext, 5.0f)))
        return viewHolder
    }

    interface NewsListListener {
        fun onUserClick(id: Int)
        fun onWorkClick(entity: NewsEntity.WorkListBean)
        fun onStatusChange(id: Int, status: Int)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: NewsEntity) {
        val imageView = helper.getView<ImageView>(R.id.iv_cover)
        val tvUserName = helper.getView<TextView>(R.id.tv_name)
        val tvType = helper.getView<TextView>(R.id.tv_action)
        ImageLoadUtils.loadAvatar(context, item.simpleUser.avatarUrl, imageView)
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_content)
        tvUserName.text = item.simpleUser.nickName
        // Type 1 lists works and type 2 lists users. The type 1 label carries the work count, so
        // three works give "赞了3个作品".
        if (item.type == 1) {
            tvType.text = "赞了" + item.workList.size + "个作品"
            val workListAdapter = WorkListAdapter(context, item.workList as ArrayList<NewsEntity.WorkListBean>)
            workListAdapter.setListener(newsListListener)
            recyclerView.adapter = workListAdapter
        } else if (item.type == 2) {
            tvType.text = "关注了"
            val userListAdapter = UserListAdapter(context, item.userList as ArrayList<NewsEntity.UserListBean>)
            userListAdapter.setListener(newsListListener)
            recyclerView.adapter = userListAdapter
        }
        // The creation date is turned into a string before it is formatted as elapsed time.
        helper.setText(R.id.tv_time, TimeAgo.formatTimeAgo(item.createDate.toString() + ""))
        imageView.setOnClickListener { newsListListener.onUserClick(item.simpleUser.userId) }
    }

}
