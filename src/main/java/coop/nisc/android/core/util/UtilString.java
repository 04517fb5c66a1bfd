package coop.nisc.android.core.util;

public final class UtilString {
    private UtilString() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** True when both are null or equal. */
    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /** The value, or "" for null. */
    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
