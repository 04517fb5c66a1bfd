/*
 * Renaming a constant would break matching the server's answer, since the answer arrives as that
 * name.
 */
package coop.nisc.android.core.pojo.registration

/** The server's answer to a registration, sent as the constant's name. */
enum class RegistrationStatus {
    REGISTERED,
    REGISTERED_TEMP_PASSWORD,
    NOT_REGISTERED,
    REGISTERED_DIFFERENT_EMAIL,
    ACCOUNT_NOT_FOUND,
    ACCOUNT_LOCKED,
    NOT_REGISTERED_EMAIL_IN_USE,
}
