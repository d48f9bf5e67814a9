/*
 * Immutable pair of drawable resource ids, one for the on state and one for the off state, tagged
 * with its IconType.
 */
package art.agan.BenbenVR.view.like;

/**
 * 一组点赞图标：选中图、未选中图和种类
 */
public class IconItem {
    public final int onIconResourceId;
    public final int offIconResourceId;
    public final IconType iconType;

    public IconItem(int onIconResourceId, int offIconResourceId, IconType iconType) {
        this.onIconResourceId = onIconResourceId;
        this.offIconResourceId = offIconResourceId;
        this.iconType = iconType;
    }
}
