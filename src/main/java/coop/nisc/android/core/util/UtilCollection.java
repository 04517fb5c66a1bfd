package coop.nisc.android.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class UtilCollection {

    private UtilCollection() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** The collection itself when it is an ArrayList, else a copy; null stays null. */
    public static <T> ArrayList<T> toArrayList(Collection<T> collection) {
        if (collection == null) {
            return null;
        }
        return collection instanceof ArrayList ? (ArrayList<T>) collection : new ArrayList<>(collection);
    }

    /** True when both are null, or both hold equal elements in the same order. */
    public static boolean areCollectionsEqual(Collection<?> first, Collection<?> second) {
        if (first == null || second == null) {
            return first == second;
        }
        return new ArrayList<>(first).equals(new ArrayList<>(second));
    }
}
