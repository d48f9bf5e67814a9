package item;

/**
 * A row of a list screen.
 */
public interface BaseItem {
}
