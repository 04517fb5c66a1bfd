/*
 * A single callback for code that waits for a dialog to close.
 */
package coop.nisc.android.core.listener

/** Told when a dialog has closed, whatever closed it. */
interface DialogListener {
    fun handleClose()
}
