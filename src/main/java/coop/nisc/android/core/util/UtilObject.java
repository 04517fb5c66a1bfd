/*
 * Null-tolerant equality, defaulting and hashing; equals and hash pass straight through to
 * java.util.Objects.
 */
package coop.nisc.android.core.util;

import java.util.Objects;

public final class UtilObject {
    private UtilObject() {
    }

    /** True when both are null or equal. */
    public static boolean equals(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** The value, or {@code defaultValue} for null. */
    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** A hash code of the values together. */
    public static int hash(Object... values) {
        // The values array is hashed element by element, so hash(a, b) equals Arrays.hashCode of
        // {a, b}.
        return Objects.hash(values);
    }
}
