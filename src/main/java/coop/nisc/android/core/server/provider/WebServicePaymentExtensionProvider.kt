/*
 * Reads and creates payment extensions through the secured web service, behind two checks. A flag
 * computed once at construction needs the paymentExtensionsAccess permission and a CONSUMER
 * version of at least 8.0.5. The allowPaymentExtensions setting is read from the settings
 * repository on each call. Listing existing extensions needs only the flag, while new extensions,
 * eligible accounts and creation need both. A call that fails its checks returns an empty list,
 * null or false without contacting the server.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.settings.PaymentExtensionSettings
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilVersion
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Provider

class WebServicePaymentExtensionProvider @Inject constructor(
    @Secured private val restClientProvider: Provider<RestClient>,
    val urlProvider: UrlProvider,
    private val parser: Parser,
    private val configurationManager: ConfigurationManager,
    private val coopConfiguration: CoopConfiguration?,
    private val settingsRepository: SmarthubSettingsRepository
): PaymentExtensionProvider {

    /**
     * Must stay declared above hasPaymentExtensionAccess. Property initializers run in declaration
     * order, so moving it below would pass null to isAtLeast.
     */
    private val MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS = "8.0.5"

    // Requires both the feature permission and a minimum SmartHub consumer version
    private val hasPaymentExtensionAccess: Boolean =
        configurationManager.hasPermission("paymentExtensionsAccess") &&
                UtilVersion.isAtLeast(
                    MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS,
                    "CONSUMER",
                    coopConfiguration
                )

    /**
     * Reads the setting on every call, so a change in the repository is seen by the next request.
     * The cast throws if the repository returns something other than PaymentExtensionSettings.
     */
    private fun getAllowPaymentExtension(): Boolean {
        val paymentExtensionSettings = settingsRepository.getSettingBlocking(SettingType.PaymentExtension) as PaymentExtensionSettings
        return paymentExtensionSettings.allowPaymentExtensions
    }

    @Throws(DataProviderException::class)
    override fun getPaymentExtension(email: String): List<PaymentExtension> {
        val baseUrl = "${urlProvider.get()}/secured/mobile/payment-extensions/existing"
        // The email is sent as an emailAddress query parameter, not as a path or matrix parameter.
        val queryParams = QueryParameters.Builder()
            .add("emailAddress", email)
            .build()
        val responseHandler = SimpleResponseHandler<List<PaymentExtension>>(
            object : TypeToken<List<PaymentExtension>>() {},
            parser,
            emptyList())
        // Only the access flag is checked here. The allow setting is not read, so existing
        // extensions are still listed when new ones are disallowed.
        return if(hasPaymentExtensionAccess) {
            restClientProvider.get().get(baseUrl, queryParams, responseHandler)
        }
        else{
            emptyList()
        }
    }

    @Throws(DataProviderException::class, InterruptedException::class)
    override fun getNewPaymentExtension(accountNumber: String, extensionAmount: BigDecimal): PaymentExtension? {
        val baseUrl = "${urlProvider.get()}/secured/paymentExtensions/new"
        // BigDecimal.toString keeps the scale, so an amount of 12.50 is sent as "12.50", not
        // "12.5".
        val queryParams = QueryParameters.Builder()
            .add("accountNumber", accountNumber)
            .add("extensionAmount", extensionAmount.toString())
            .build()
        val responseHandler = SimpleResponseHandler<PaymentExtension>(
            object : TypeToken<PaymentExtension>() {},
            parser,
            null)
        // The && short-circuits, so the settings repository is only consulted once the access flag
        // is true.
        return if(hasPaymentExtensionAccess && getAllowPaymentExtension()) {
            restClientProvider.get().get(baseUrl, queryParams, responseHandler)
        }
        else{
            null
        }
    }

    @Throws(DataProviderException::class, InterruptedException::class)
    override fun getEligibleAccounts(email: String): List<String> {
        val baseUrl = "${urlProvider.get()}/secured/mobile/payment-extensions/eligible"
        val queryParams = QueryParameters.Builder()
            .add("emailAddress", email)
            .build()
        val responseHandler = SimpleResponseHandler<List<String>>(
            object : TypeToken<List<String>>() {},
            parser,
            emptyList())
        return if (hasPaymentExtensionAccess && getAllowPaymentExtension()) {
            restClientProvider.get().get(baseUrl, queryParams, responseHandler)
        } else {
            emptyList()
        }
    }

    @Throws(DataProviderException::class, InterruptedException::class)
    override fun createPaymentExtension(paymentExtension: PaymentExtension): Boolean {
        val baseUrl = "${urlProvider.get()}/secured/paymentExtensions"
        val responseHandler = SimpleResponseHandler<Boolean>(
            object : TypeToken<Boolean>() {},
            parser,
            null)
        // The PaymentExtension object is the PUT body. False comes back both when the checks fail
        // and when the server's reply parses as false.
        return if (hasPaymentExtensionAccess && getAllowPaymentExtension()) {
            restClientProvider.get().put(baseUrl, paymentExtension, responseHandler)
        } else {
            false
        }
    }
}
