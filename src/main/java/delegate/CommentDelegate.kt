/*
 * Binds one comment row for the multitype list. A subclass supplies the layout and, through
 * commentOf, the CommentInfo to show; onBindViewHolder then fills the avatar, name, author badge,
 * content, relative time and like state from it. A row tap, a long press and a tap on the like
 * area are each forwarded to one shared OnCommentActionListener with the holder's adapter
 * position, so the receiver looks the item up itself. The click lambdas read the listener field
 * when tapped, so a listener set after binding still receives events.
 */
package delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.CommentInfo
import art.agan.BenbenVR.util.CountFormatter
import art.agan.BenbenVR.util.ImageLoadUtils
import art.agan.BenbenVR.util.TimeAgo
import me.drakeet.multitype.ItemViewBinder

/**
 * 一级、二级评论共用的一行：头像、昵称（作品作者带“作者”标记）、内容、时间、点赞数；
 * 点击回复，长按弹出菜单，点赞图标点赞/取消，都按所在位置回调
 */
abstract class CommentDelegate<T>(private val context: Context, private val layoutId: Int) :
    ItemViewBinder<T, CommentDelegate.ViewHolder>() {

    /**
     * Shared by every row this binder creates; while it is null, taps do nothing.
     */
    private var listener: MainCommentDelegate.OnCommentActionListener? = null

    fun setOnCommentActionListener(listener: MainCommentDelegate.OnCommentActionListener) {
        this.listener = listener
    }

    /**
     * Maps a list item to the comment it shows; each subclass returns the item's commentInfo.
     */
    abstract fun commentOf(item: T): CommentInfo

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: T) {
        val info = commentOf(item)
        val itemView = holder.itemView
        ImageLoadUtils.loadAvatar(context, info.simpleUser?.avatarUrl, itemView.findViewById(R.id.ivAvatar))
        itemView.findViewById<TextView>(R.id.tvName).text = info.simpleUser?.nickName
        // The badge shows only when isWorkAuthor equals 1; any other value hides it with GONE, so
        // it takes no space.
        itemView.findViewById<View>(R.id.tvAuthor).visibility = if (info.isWorkAuthor == 1) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvContent).text = info.content
        // A null or empty createDate shows blank instead of being passed to TimeAgo.
        itemView.findViewById<TextView>(R.id.tvTime).text =
            if (info.createDate.isNullOrEmpty()) "" else TimeAgo.formatTimeAgo(info.createDate)
        itemView.findViewById<ImageView>(R.id.ivLike)
            .setImageResource(if (info.isLike == 1) R.drawable.thumb_on else R.drawable.thumb_off)
        itemView.findViewById<TextView>(R.id.tvLikeCount).text = CountFormatter.format(info.likeCnt)

        // The position is read at tap time, not bind time, so it stays correct after rows above
        // are inserted or removed.
        itemView.setOnClickListener { listener?.onReply(getPosition(holder)) }
        // Returning true consumes the long press, so the reply click does not also fire.
        itemView.setOnLongClickListener {
            listener?.onShowMenu(getPosition(holder))
            true
        }
        itemView.findViewById<View>(R.id.layoutLike).setOnClickListener { listener?.onLike(getPosition(holder)) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
