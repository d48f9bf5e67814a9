/*
 * Holds one mutable Object, null by default; lookup ignores its index and always returns null.
 */
package app.holder;

public class ValueHolder {
    private Object value;

    public ValueHolder() {
        this(null);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public ValueHolder(Object value) {
        this.value = value;
    }

    public Object lookup(int index) {
        return null;
    }
}
