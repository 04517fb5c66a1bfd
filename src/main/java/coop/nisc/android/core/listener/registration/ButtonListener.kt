/*
 * The single cancel callback of a registration step.
 */
package coop.nisc.android.core.listener.registration

/** What the screen hosting a registration or recovery step does when the member cancels. */
interface ButtonListener {
    fun doCancelAction()
}
