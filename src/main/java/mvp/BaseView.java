package mvp;

/**
 * MVP 中的 View
 */
public interface BaseView {
}
