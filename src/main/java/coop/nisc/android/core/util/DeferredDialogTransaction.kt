/*
 * Keeps a dialog and its tag for later; subclasses decide in commitTransaction whether to show or
 * dismiss it.
 */
package coop.nisc.android.core.util

import androidx.fragment.app.DialogFragment

/** A dialog shown or dismissed while the activity was paused, committed when it resumes. */
abstract class DeferredDialogTransaction(
    val dialogFragment: DialogFragment?,
    val fragmentTag: String?
) {
    abstract fun commitTransaction()
}
