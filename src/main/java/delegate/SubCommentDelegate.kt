/*
 * Binds reply rows with the reply layout and reads the comment from the SubCommentItem; taps go to
 * the same listener type that top-level rows use.
 */
package delegate

import android.content.Context
import art.agan.BenbenVR.R
import entity.SubCommentItem

/**
 * 二级评论（回复），缩进显示在所属一级评论下
 */
class SubCommentDelegate(context: Context) : CommentDelegate<SubCommentItem>(context, R.layout.item_comment_sub) {

    override fun commentOf(item: SubCommentItem) = item.commentInfo
}
