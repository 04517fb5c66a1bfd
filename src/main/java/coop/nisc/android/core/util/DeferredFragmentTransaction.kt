/*
 * Holds what a later fragment replacement needs (container id, fragment, tag, back-stack flag);
 * subclasses do the commit.
 */
package coop.nisc.android.core.util

import androidx.fragment.app.Fragment

/** A fragment replacement asked for while the activity was paused, committed when it resumes. */
abstract class DeferredFragmentTransaction(
    val contentFrameId: Int,
    val fragment: Fragment,
    val fragmentTag: String?,
    val addToBackStack: Boolean
) {
    abstract fun commit()
}
