/*
 * Declares the blocking calls of registration, recovery and removal. All but register and
 * registerOldCredentials take a SystemOfRecord, and every call may throw DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.pojo.registration.EmailRetrieval
import coop.nisc.android.core.pojo.registration.PasswordSubmission
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission
import coop.nisc.android.core.pojo.registration.UserPasswordResetResponse
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.response.DataProviderException

/** Registration, recovery of the login email and password, and removal of registrations. */
interface RegistrationProvider {
    /**
     * The email may be null; the account number and last name must be given.
     */
    @Throws(DataProviderException::class)
    fun getAvailableSecurityFields(accountNumber: String, lastName: String, email: String?, systemOfRecord: SystemOfRecord): AvailableSecurityFields

    /** The server's status text, e.g. SUCCESS or ACCOUNT_NOT_FOUND. */
    @Throws(DataProviderException::class)
    fun register(registration: RegistrationSubmission): String

    /**
     * Like register, this answers the server's status text, but it takes a
     * SimpleRegistrationSubmission.
     */
    @Throws(DataProviderException::class)
    fun registerOldCredentials(registration: SimpleRegistrationSubmission): String

    /** The login email of the account. */
    @Throws(DataProviderException::class)
    fun recoverEmail(emailRetrieval: EmailRetrieval, systemOfRecord: SystemOfRecord): String

    /**
     * Takes the same PasswordSubmission type as resetPassword, but answers only a GenericStatus.
     */
    @Throws(DataProviderException::class)
    fun validatePasswordSubmission(passwordSubmission: PasswordSubmission, systemOfRecord: SystemOfRecord): GenericStatus

    @Throws(DataProviderException::class)
    fun resetPassword(passwordSubmission: PasswordSubmission, systemOfRecord: SystemOfRecord): UserPasswordResetResponse

    /**
     * Removal comes at three scopes, each answering nothing: one account by Long number, one
     * customer by Long number, or the whole user.
     */
    @Throws(DataProviderException::class)
    fun removeAccountRegistration(username: String, accountNumber: Long, systemOfRecord: SystemOfRecord)

    @Throws(DataProviderException::class)
    fun removeCustomerRegistration(username: String, customerNumber: Long, systemOfRecord: SystemOfRecord)

    /**
     * Takes only the username and SystemOfRecord, with no account or customer number.
     */
    @Throws(DataProviderException::class)
    fun removeUserRegistration(username: String, systemOfRecord: SystemOfRecord)
}
