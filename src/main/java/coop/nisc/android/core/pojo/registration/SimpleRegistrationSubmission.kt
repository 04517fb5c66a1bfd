package coop.nisc.android.core.pojo.registration

/**
 * Moves a member who signed in with an old username to a login email; [hintAnswerMap] holds the
 * answers to the hint questions, keyed by question name.
 */
data class SimpleRegistrationSubmission(
    val email: String?,
    val oldUsername: String?,
    val password: String?,
    val hintAnswerMap: Map<String?, String?>?,
)
