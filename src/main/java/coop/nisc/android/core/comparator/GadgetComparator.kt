/*
 * Orders gadgets with non-null gadgets first, then by ascending priority, then by title, and
 * compare hands both arguments to one comparator built per instance.
 */
package coop.nisc.android.core.comparator

import coop.nisc.android.core.pojo.gadget.Gadget

import java.util.Comparator

import kotlin.comparisons.compareBy
import kotlin.comparisons.thenBy

class GadgetComparator : Comparator<Gadget> {
    /**
     * false sorts before true, so null gadgets go last; a null priority or title sorts before
     * non-null values.
     */
    private val comparator: Comparator<Gadget> =
        compareBy<Gadget> { it == null }
            .thenBy { it?.priority }
            .thenBy { it?.title }

    override fun compare(first: Gadget?, second: Gadget?): Int {
        return comparator.compare(first, second)
    }
}
