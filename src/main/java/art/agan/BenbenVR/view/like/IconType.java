/*
 * The three icon kinds an IconItem can have.
 */
package art.agan.BenbenVR.view.like;

/**
 * 点赞图标的种类
 */
public enum IconType {
    Heart,
    Star,
    Thumb
}
