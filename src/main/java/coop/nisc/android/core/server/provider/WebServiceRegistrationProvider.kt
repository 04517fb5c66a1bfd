package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.AvailableSecurityFields
import coop.nisc.android.core.pojo.registration.EmailRetrieval
import coop.nisc.android.core.pojo.registration.PasswordSubmission
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission
import coop.nisc.android.core.pojo.registration.UserPasswordResetResponse
import coop.nisc.android.core.pojo.utility.GenericStatus
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.appendPathParams

import java.io.InputStream

import javax.inject.Inject
import javax.inject.Provider

/**
 * This class is in charge of querying the web service for data related to registration.
 * It handles all of the low level details of web service communication to generate
 * concrete data objects.
 *
 * @property restClientProvider provides the rest client used to make server requests
 * @property securedRestClientProvider provides the rest client used for secured server requests
 * @property parser the object parser to use
 * @property urlProvider provides the server url
 */
class WebServiceRegistrationProvider @Inject constructor(
    private val restClientProvider: Provider<RestClient>,
    @Secured private val securedRestClientProvider: Provider<RestClient>,
    private val parser: Parser,
    val urlProvider: UrlProvider,
) : RegistrationProvider {
    /**
     * Shared key for the system-of-record query parameter. The three remove methods spell the key
     * out themselves and send toString() rather than name, so renaming this constant does not
     * change them.
     */
    private val SYSTEM_OF_RECORD_PARAM_NAME = "systemOfRecord"

    /**
     * A getter, so every access builds a new handler. Its last argument is a SERVER_ERROR status
     * with an empty message, the same value recoverEmail hands to the parser.
     */
    private val genericResponseHandler: ResponseHandler<GenericStatus>
        get() = SimpleResponseHandler(GenericStatus::class.java, parser, GenericStatus(GenericStatus.Status.SERVER_ERROR, ""))

    /**
     * Retrieves the available security fields for registration based on the account number,
     * last name, email, and system of record.
     *
     * @param accountNumber The account number.
     * @param lastName The last name.
     * @param email The email.
     * @param systemOfRecord The system of record.
     * @return The available security fields for registration.
     */
    @Throws(DataProviderException::class)
    override fun getAvailableSecurityFields(accountNumber: String, lastName: String, email: String?, systemOfRecord: SystemOfRecord): AvailableSecurityFields {
        val validateRegistrationUrl = "${urlProvider.get()}/registration/availableSecurity"
        val queryBuilder = QueryParameters.Builder()
            .add("account", accountNumber)
            .add("lastName", lastName)
        // Email is optional. When it is null or empty the parameter is left out entirely rather
        // than sent with an empty value.
        if (!UtilString.isNullOrEmpty(email)) {
            queryBuilder.add("email", email)
        }
        queryBuilder.add(SYSTEM_OF_RECORD_PARAM_NAME, systemOfRecord.name)

        // Unlike the GenericStatus handlers, this one gets no fallback argument.
        val availableSecurityFieldsHandler = SimpleResponseHandler(AvailableSecurityFields::class.java, parser)
        return restClientProvider.get().get<AvailableSecurityFields>(validateRegistrationUrl, queryBuilder.build(), availableSecurityFieldsHandler)
    }

    /**
     * Registers a user with the provided registration details.
     *
     * @param registration The registration details.
     * @return The server response.
     */
    @Throws(DataProviderException::class)
    override fun register(registration: RegistrationSubmission): String {
        val registerUrl = "${urlProvider.get()}/registration"
        val requestParameters = QueryParameters.Builder()
            .add(SYSTEM_OF_RECORD_PARAM_NAME, registration.systemOfRecord.name)
            .build()
        // The body is returned as raw text and is not parsed. use closes the reader, and with it
        // the stream, once the text is read.
        return restClientProvider.get().post<String>(registerUrl, registration, requestParameters, object : ResponseHandler<String> {
            override fun onSuccess(responseStream: InputStream): String {
                return responseStream.bufferedReader().use { it.readText() }
            }

            override fun onEmptyResponse(): String? {
                return null
            }
        })
    }

    /**
     * Registers an old credential with the provided registration details.
     *
     * @param registration The simple registration details.
     * @return The server response.
     */
    @Throws(DataProviderException::class)
    override fun registerOldCredentials(registration: SimpleRegistrationSubmission): String {
        val registerUrl = "${urlProvider.get()}/registration/oldCredentials"
        // This endpoint gets no system-of-record parameter. The post overload used here takes only
        // the URL, the body and the handler.
        return restClientProvider.get().post<String>(registerUrl, registration, object : ResponseHandler<String> {
            override fun onSuccess(responseStream: InputStream): String {
                return responseStream.bufferedReader().use { it.readText() }
            }

            override fun onEmptyResponse(): String? {
                return null
            }
        })
    }

    /**
     * Recovers the email address using the provided email retrieval details.
     *
     * @param emailRetrieval The email retrieval details.
     * @param systemOfRecord The system of record.
     * @return The recovered email address.
     */
    @Throws(DataProviderException::class)
    override fun recoverEmail(emailRetrieval: EmailRetrieval, systemOfRecord: SystemOfRecord): String {
        val recoverEmailUrl = "${urlProvider.get()}/registration/email"

        val parameters = QueryParameters.Builder()
            .add(SYSTEM_OF_RECORD_PARAM_NAME, systemOfRecord.name)
            .build()

        // Turns the GenericStatus body into either the recovered address or an exception. Only
        // SUCCESS returns, giving the status message. Every other status throws a
        // DataProviderException whose message is the status name, with code 403 for SERVER_ERROR,
        // 45 for INVALID_PARAMS, 48 for VALIDATION_ERROR and 50 for anything else.
        val responseHandler = object : ResponseHandler<String> {
                @Throws(DataProviderException::class)
                override fun onSuccess(responseStream: InputStream): String {
                    // The third argument is a SERVER_ERROR status. If that value comes back, the
                    // when below turns it into code 403.
                    val status = parser.parse(
                        responseStream,
                        GenericStatus::class.java,
                        GenericStatus(GenericStatus.Status.SERVER_ERROR, "")
                    )

                    when (status.status) {
                        GenericStatus.Status.SUCCESS -> return status.message
                        GenericStatus.Status.SERVER_ERROR -> throw DataProviderException(
                            status.status.toString(),
                            403
                        )
                        GenericStatus.Status.INVALID_PARAMS -> throw DataProviderException(
                            status.status.toString(),
                            45
                        )
                        GenericStatus.Status.VALIDATION_ERROR -> throw DataProviderException(
                            status.status.toString(),
                            48
                        )
                        else -> throw DataProviderException(
                            status.status.toString(),
                            50
                        )
                    }
                }

                override fun onEmptyResponse(): String? {
                    return null
                }
            }

        // put takes the query parameters before the body, while post takes the body before the
        // parameters. Keep this order when switching verbs.
        return restClientProvider.get().put<String>(recoverEmailUrl, parameters, emailRetrieval, responseHandler)
    }

    /**
     * Validates the password submission based on the provided data.
     *
     * @param passwordSubmission The password submission details.
     * @param systemOfRecord The system of record.
     * @return The generic status indicating the success or failure of the validation.
     */
    @Throws(DataProviderException::class)
    override fun validatePasswordSubmission(passwordSubmission: PasswordSubmission, systemOfRecord: SystemOfRecord): GenericStatus {
        val validateOnlyUrl = "${urlProvider.get()}/registration/password/validateOnly"

        val parameters = QueryParameters.Builder()
            .add(SYSTEM_OF_RECORD_PARAM_NAME, systemOfRecord.name)
            .build()
        // The parsed status is returned as is. Unlike recoverEmail, non-success statuses are not
        // mapped to exceptions here, so callers must inspect status themselves.
        return restClientProvider.get().put<GenericStatus>(validateOnlyUrl, parameters, passwordSubmission, genericResponseHandler)
    }

    /**
     * Resets the password using the provided password submission details.
     *
     * @param passwordSubmission The password submission details.
     * @param systemOfRecord The system of record.
     * @return The response of the password reset.
     */
    @Throws(DataProviderException::class)
    override fun resetPassword(passwordSubmission: PasswordSubmission, systemOfRecord: SystemOfRecord): UserPasswordResetResponse {
        // The path is under /user-login, not /registration like the other calls in this class.
        val resetUrl = "${urlProvider.get()}/user-login/reset"
        // The TypeToken form is used with an explicit null third argument, unlike the Class-based
        // handlers above.
        val resetPasswordResponseHandler = SimpleResponseHandler(object : TypeToken<UserPasswordResetResponse>() {}, parser, null)
        val requestParameters = QueryParameters.Builder().add(SYSTEM_OF_RECORD_PARAM_NAME, systemOfRecord.name).build()
        return restClientProvider.get().put(resetUrl, requestParameters, passwordSubmission, resetPasswordResponseHandler)
    }

    /**
     * Removes an account registration from the server.
     *
     * @param username         The username associated with the account to be removed.
     * @param accountNumber    The account number of the account registration to be removed.
     * @param systemOfRecord   The system of record identifying the source of the account data.
     */
    @Throws(DataProviderException::class)
    override fun removeAccountRegistration(username: String, accountNumber: Long, systemOfRecord: SystemOfRecord) {
        // The remove calls go to /secured paths, so they use the secured client. The account
        // number becomes a decimal path segment, for example 1234 gives ".../account/" plus
        // "1234".
        val removeAccountRegistrationUrl = "${urlProvider.get()}/secured/registration/account/".appendPathParams(
            listOf(accountNumber.toString()))
        val queryParameters = QueryParameters.of(mapOf(
            "user" to username,
            "systemOfRecord" to systemOfRecord.toString(),
        ))
        // The Unit type means no result is read back. Only a failure, as a DataProviderException,
        // reaches the caller.
        val removeAccountRegistrationResponseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser)
        securedRestClientProvider.get().delete(removeAccountRegistrationUrl, queryParameters, removeAccountRegistrationResponseHandler)
    }

    /**
     * Removes a customer registration from the server.
     *
     * @param username         The username associated with the account to be removed.
     * @param customerNumber   The number of the customer registration to be removed.
     * @param systemOfRecord   The system of record identifying the source of the customer data.
     */
    @Throws(DataProviderException::class)
    override fun removeCustomerRegistration(username: String, customerNumber: Long, systemOfRecord: SystemOfRecord) {
        val removeCustomerRegistrationUrl = "${urlProvider.get()}/secured/registration/customer/".appendPathParams(
            listOf(customerNumber.toString()))
        val queryParameters = QueryParameters.of(mapOf(
            "user" to username,
            "systemOfRecord" to systemOfRecord.toString(),
        ))
        val removeCustomerRegistrationResponseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser)
        securedRestClientProvider.get().delete(removeCustomerRegistrationUrl, queryParameters, removeCustomerRegistrationResponseHandler)
    }

    /**
     * Removes a user registration from the server.
     *
     * @param username         The username to remove.
     * @param systemOfRecord   The identifier for the system of record where this user is registered
     */
    @Throws(DataProviderException::class)
    override fun removeUserRegistration(username: String, systemOfRecord: SystemOfRecord) {
        // For users, the username itself is the path segment and no "user" query parameter is
        // sent.
        val removeUserRegistrationUrl = "${urlProvider.get()}/secured/registration/user/".appendPathParams(
            listOf(username))
        val queryParameters = QueryParameters.of(mapOf(
            "systemOfRecord" to systemOfRecord.toString(),
        ))
        val removeUserRegistrationResponseHandler = SimpleResponseHandler(object : TypeToken<Unit>() {}, parser)
        securedRestClientProvider.get().delete(removeUserRegistrationUrl, queryParameters, removeUserRegistrationResponseHandler)
    }
}
