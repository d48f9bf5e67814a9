/*
 * Binds the rows of a notification list, where each entity's item type picks one of five layouts:
 * fans, tips, likes, comments and system messages. convert branches on the view type and fills the
 * views in that row. Most branches turn a non-empty createDate into relative time through TimeAgo.
 * Each branch registers child click listeners, so the host handles taps through the adapter's
 * item-child click callback. Relation codes 1, 2 and 3 are mapped to follow state or label text.
 */
package art.agan.BenbenVR.newmsg.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.MessageEntity
import art.agan.BenbenVR.util.ImageLoadUtils
import art.agan.BenbenVR.util.TimeAgo

import com.android.base.tools.GlideImageUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Starts with an empty list. The host supplies the rows later.
 */
class MessageAdapter : BaseMultiItemQuickAdapter<MessageEntity, BaseViewHolder>(arrayListOf()) {

    /**
     * Maps item type numbers to layouts. convert relies on these same numbers.
     */
    init {
        addItemType(1,R.layout.item_fans)
        addItemType(2,R.layout.item_shang)
        addItemType(3,R.layout.item_zan)
        addItemType(4,R.layout.item_comment)
        addItemType(5,R.layout.item_sys_msg)
    }

    @SuppressLint("WrongConstant")
    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        // Any view type other than 1 to 5 binds nothing.
        when(helper.itemViewType) {
            1 -> {
                //粉丝
                ImageLoadUtils.loadAvatar(mContext, item.avatarUrl, helper.getView<ImageView>(2131296797))
                helper.setText(R.id.tvName, item.nickName)
                // A null or empty date shows a blank string instead of calling TimeAgo.
                helper.setText(R.id.tvDateTime, if (item.createDate.isNullOrEmpty()) "" else TimeAgo.formatTimeAgo(item.createDate))
                val btnFocusView = helper.getView<TextView>(R.id.btnFocus)
                // Relations 1 and 3 count as already followed. For example, relation 2 gives
                // isFocus true, which shows "+ 关注" and sets the button to selected.
                val isFocus = !(item.relation == 1 || item.relation == 3)
                val isFocusText = if (isFocus) "+ 关注" else "已关注"
                btnFocusView.text = isFocusText
                btnFocusView.isSelected = isFocus

                helper.addOnClickListener(2131296797)
                helper.addOnClickListener(R.id.btnFocus)
            }
            2 -> {
                //赏
                ImageLoadUtils.loadAvatar(mContext, item.avatarUrl, helper.getView<ImageView>(2131296797))
                helper.setText(R.id.tvName, item.nickName)
                helper.setText(R.id.tvDesc, "打赏了你${item.amount}BB币")
                helper.setGone(R.id.tvDesc, false)
                helper.setText(2131297611, if (item.createDate.isNullOrEmpty()) "" else TimeAgo.formatTimeAgo(item.createDate))
                // Any relation code other than 1, 2 or 3, including 0, shows "陌生".
                helper.setText(R.id.tvRelation, when(item.relation) {
                    1 -> "关注"
                    2 -> "粉丝"
                    3 -> "好友"
                    else -> "陌生"
                })
                // The cover image is loaded with rounded corners, using radius argument 6.
                ImageLoadUtils.loadRounded(mContext, item.showPicUrl, helper.getView<ImageView>(R.id.ivCover), 6)
                helper.addOnClickListener(2131296797)
                helper.addOnClickListener(2131296911)

            }
            3 -> {
                //赞
                GlideImageUtils.loadImage(item.avatarUrl, helper.getView<ImageView>(2131296797))
                helper.setText(R.id.tvName, item.nickName)
                helper.setText(2131297611, if (item.createDate.isNullOrEmpty()) "" else TimeAgo.formatTimeAgo(item.createDate))
                // A var, because the "等人" prefix may be added below. Type 1 means a work and every
                // other type means a comment.
                var textDesc = if (item.type == 1) "赞了你的作品" else "赞了你的评论"
                ImageLoadUtils.loadRounded(mContext, item.showPicUrl, helper.getView<ImageView>(R.id.ivCover), 6)
                val likes = item.otherLikeUserList
                // One or two other likers load that many extra avatars, and three or more load
                // none; a slot left unfilled is hidden, also on a reused row. Any non-empty list
                // adds the "等人" prefix, so two likers of a work give "等人赞了你的作品".
                helper.setVisible(R.id.ivCoveOne, false).setVisible(R.id.ivCoverTwo, false)
                if (likes != null && likes.size > 0) {
                    when(likes.size) {
                        1 -> {
                            helper.setVisible(R.id.ivCoveOne, true)
                            helper.addOnClickListener(R.id.ivCoveOne)
                            GlideImageUtils.loadImage(likes[0].avatarUrl, helper.getView<ImageView>(R.id.ivCoveOne))
                        }
                        2 -> {
                            helper.setVisible(R.id.ivCoveOne, true)
                            helper.setVisible(R.id.ivCoverTwo, true)

                            helper.addOnClickListener(R.id.ivCoveOne)
                            helper.addOnClickListener(R.id.ivCoverTwo)

                            GlideImageUtils.loadImage(likes[0].avatarUrl, helper.getView<ImageView>(R.id.ivCoveOne))
                            GlideImageUtils.loadImage(likes[1].avatarUrl, helper.getView<ImageView>(R.id.ivCoverTwo))
                        }
                        else -> {
                            // With three or more likers both slots are collapsed with GONE. The
                            // reset above only makes them INVISIBLE, so an empty list still keeps
                            // their space.
                            helper.setGone(R.id.ivCoveOne, false)
                            helper.setGone(R.id.ivCoverTwo, false)
                        }
                    }
                    textDesc = "等人$textDesc"
                }
                helper.setText(R.id.tvDesc, textDesc)

                helper.addOnClickListener(2131296797)
                helper.addOnClickListener(R.id.layoutZan)
            }
            4 -> {
                //评论
                ImageLoadUtils.loadAvatar(mContext, item.avatarUrl, helper.getView<ImageView>(2131296797))
                helper.setText(R.id.tvName, item.nickName)
                helper.setText(R.id.tvComment, item.content)
                helper.setGone(R.id.tvComment, false)
                helper.setText(2131297611, if (item.createDate.isNullOrEmpty()) "" else TimeAgo.formatTimeAgo(item.createDate))
                // Type 1 reads as a comment on your work, and any other type as a reply.
                helper.setText(R.id.tvDesc, if (item.type == 1) "评论了你的作品" else "回复了你的作品")
                helper.setText(R.id.tvRelation, when(item.relation) {
                    1 -> "关注"
                    2 -> "粉丝"
                    3 -> "好友"
                    else -> "陌生"
                })
                ImageLoadUtils.loadRounded(mContext, item.showPicUrl, helper.getView<ImageView>(R.id.ivCover), 6)
                helper.addOnClickListener(2131296797)
                helper.addOnClickListener(R.id.layoutComment)
            }
            5 -> {
                // 系统资讯
                helper.setText(R.id.tvTitle, item.title)
                // The content is parsed as HTML in the legacy parsing mode.
                helper.setText(R.id.tvComment, HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_MODE_LEGACY))
                // Unlike the other branches, there is no empty check on createDate here before
                // formatting.
                helper.setText(2131297611, TimeAgo.formatTimeAgo(item.createDate))
                // The whole system message row is a single click target.
                helper.addOnClickListener(R.id.rl_sys_info)
            }
        }
    }

}
