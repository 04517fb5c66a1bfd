package coop.nisc.android.core.util;

import java.util.Objects;

public final class UtilObject {
    private UtilObject() {
    }

    /** True when both are null or equal. */
    public static boolean equals(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
