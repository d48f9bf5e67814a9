/*
 * Wraps a top-level comment's CommentInfo so the multitype list can pick its binder by class.
 */
package entity;

import art.agan.BenbenVR.model.CommentInfo;

/**
 * 评论列表中的一级评论
 */
public class MainCommentItem {
    public CommentInfo commentInfo;

    public MainCommentItem(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }
}
