/*
 * Plain holder for an expand-replies row: count drives the row text, and parentId ties the row to
 * its top-level comment.
 */
package entity;

/**
 * 评论列表中“展开回复”一行：count 为回复总数（-1 表示继续展开），parentId 为所属一级评论
 */
public class LoadMoreItem {
    public int count;
    public int parentId;

    public LoadMoreItem(int count, int parentId) {
        this.count = count;
        this.parentId = parentId;
    }
}
