/*
 * Null-tolerant collection helpers that treat null like an empty collection, except in equality,
 * where null equals only null.
 */
package coop.nisc.android.core.util;

import java.util.ArrayList;
import java.util.Collection;

public final class UtilCollection {
    private UtilCollection() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The elements in a new ArrayList; null gives an empty list. */
    public static <T> ArrayList<T> toArrayList(Collection<? extends T> collection) {
        // The list is a new copy, so changing it does not change the source collection.
        return collection == null ? new ArrayList<>() : new ArrayList<>(collection);
    }

    /** True when both are null, or hold the same elements in any order. */
    public static boolean areCollectionsEqual(Collection<?> first, Collection<?> second) {
        if (first == null || second == null) {
            return first == second;
        }
        // Repeat counts are ignored. For example, [a, a, b] and [a, b, b] have the same size and
        // each contains the other, so they compare equal.
        return first.size() == second.size() && first.containsAll(second) && second.containsAll(first);
    }
}
