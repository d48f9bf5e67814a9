/*
 * Argument checks that throw NullPointerException or IllegalArgumentException with the caller's
 * message; checkNotNull returns its argument, so it can wrap an assignment.
 */
package app.util;

/**
 * 参数检查
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
