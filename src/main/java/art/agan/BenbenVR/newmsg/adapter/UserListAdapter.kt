/*
 * RecyclerView adapter over a fixed list of users inside a feed item. Each row shows an avatar, a
 * name and a follow button. Clicks are not handled here: they go to the
 * NewsListAdapter.NewsListListener given through setListener, and do nothing while none is set.
 * The adapter never changes a user's relation, so the button changes only after the list is
 * updated and the row is bound again.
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
 * 动态里被关注的用户: 头像打开主页, 按钮关注或取消关注
 */
class UserListAdapter(val context: Context, val users: ArrayList<NewsEntity.UserListBean>) :
    RecyclerView.Adapter<UserListAdapter.Holder>() {

    private var listener: NewsListAdapter.NewsListListener? = null

    fun setListener(listener: NewsListAdapter.NewsListListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val btnFocus: TextView = view.findViewById(R.id.btnFocus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_news_user, parent, false))
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        ImageLoadUtils.loadAvatar(context, user.avatarUrl, holder.ivAvatar)
        holder.tvName.text = user.nickName
        // Relations 1 (following) and 3 (friend) are already followed: the button unfollows.
        val followed = user.relation == 1 || user.relation == 3
        holder.btnFocus.text = if (followed) "已关注" else "+ 关注"
        // The button is selected when the user is not followed yet, so a selector can style the
        // follow state apart from the followed one.
        holder.btnFocus.isSelected = !followed
        // The listener is read at click time, so a listener set after binding still receives
        // clicks.
        holder.ivAvatar.setOnClickListener { listener?.onUserClick(user.userId) }
        // Sends the state wanted next: 0 unfollows and 1 follows. For example, relation 3 sends 0
        // and relation 2 sends 1.
        holder.btnFocus.setOnClickListener { listener?.onStatusChange(user.userId, if (followed) 0 else 1) }
    }
}
