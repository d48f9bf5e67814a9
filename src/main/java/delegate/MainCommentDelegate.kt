/*
 * Binds top-level comments with the main comment layout and defines the listener interface that
 * both top-level and reply rows report to.
 */
package delegate

import android.content.Context
import art.agan.BenbenVR.R
import entity.MainCommentItem

/**
 * 一级评论
 */
class MainCommentDelegate(context: Context) : CommentDelegate<MainCommentItem>(context, R.layout.item_comment_main) {

    /** 一级、二级评论共用的操作回调 */
    interface OnCommentActionListener {
        fun onReply(position: Int)
        fun onShowMenu(position: Int)
        fun onLike(position: Int)
    }

    override fun commentOf(item: MainCommentItem) = item.commentInfo
}
