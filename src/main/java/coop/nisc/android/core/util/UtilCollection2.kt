/*
 * Collection helpers: intersects reports whether any element is shared, and the wrapped helpers
 * index a list cyclically.
 */
package coop.nisc.android.core.util

infix fun <T> Iterable<T>.intersects(other: Iterable<T>): Boolean {
    return this.intersect(other.toSet()).isNotEmpty()
}

fun <T> List<T>.getWrappedOrNull(index: Int): T? {
    return this.getOrNull(this.getWrappedIndex(index))
}

fun Collection<*>.getWrappedIndex(index: Int): Int {
    return if (isNotEmpty()) {
        // An empty collection gives -1, and a negative index keeps its sign (e.g. -1 % 3 = -1), so
        // getWrappedOrNull returns null for both.
        index % size
    } else {
        -1
    }
}
