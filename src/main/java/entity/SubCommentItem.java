/*
 * Wraps a reply's CommentInfo in its own class, so the list binds it with the reply layout instead
 * of the top-level one.
 */
package entity;

import art.agan.BenbenVR.model.CommentInfo;

/**
 * 评论列表中的二级评论（回复）
 */
public class SubCommentItem {
    public CommentInfo commentInfo;

    public SubCommentItem(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }
}
