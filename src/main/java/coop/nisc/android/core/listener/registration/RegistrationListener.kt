/*
 * Reports the result of a registration step to its host screen.
 */
package coop.nisc.android.core.listener.registration

import coop.nisc.android.core.pojo.registration.RegistrationSubmission

/** What the screen hosting a registration or recovery step does with its outcome. */
interface RegistrationListener {
    fun registerSuccessful(registrationSubmission: RegistrationSubmission)

    /**
     * Receives the exception that ended the attempt.
     */
    fun registerFailed(e: Exception)
}
