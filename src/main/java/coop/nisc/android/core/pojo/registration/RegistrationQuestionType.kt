/*
 * Marks whether a question belongs to the security section or the hint section.
 */
package coop.nisc.android.core.pojo.registration

/** Which section a question belongs to: the account's security questions or the hint questions. */
enum class RegistrationQuestionType {
    SECURITY,
    HINT,
}
