/*
 * Turns a destination name into an Intent for an in-app link, or null when the user may not go
 * there. The destination's requires flags decide which data is loaded. Each load runs as its own
 * async child on the IO dispatcher inside one coroutineScope. The read meter summaries and the
 * contact-us options both wait on the accounts result. The loaded values go to InternalLink for
 * the eligibility check and to UtilInternalLink for the Intent, and the Intent is returned only
 * when the check passes.
 */
package coop.nisc.android.core.domain.internallink

import android.content.Context
import android.content.Intent
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.database.repository.ConsumerReadMeterSummaryRepository
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.exceptions.CoopConfigurationMissingException
import coop.nisc.android.core.pojo.gadget.InternalLinkDestination
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.settings.PaymentExtensionSettings
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.contactus.ContactUsOptionsRepository
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.repository.user.UnidentifiedUserException
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.InternalLinking.InternalLink
import coop.nisc.android.core.util.InternalLinking.UtilInternalLink
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Holds only injected collaborators and no per-call state, so one instance can serve repeated or
 * concurrent invocations.
 */
class BuildInternalLinkInfoRule @Inject constructor(
    private val appContext: Context,
    private val coopConfigurationRepository: CoopConfigurationRepository,
    private val accountRetrievalModel: AccountRetrievalModel,
    private val coopContactUsOptionsRepository: ContactUsOptionsRepository,
    private val consumerReadMeterSummaryRepository: ConsumerReadMeterSummaryRepository,
    private val paymentExtensionRetrievalModel: PaymentExtensionRetrievalModel,
    private val customerRetrievalModel: CustomerRetrievalModel,
    private val smarthubSettingsRepository: SmarthubSettingsRepository,
    private val configurationManager: ConfigurationManager,
    private val preferenceManager: PreferenceManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    @Throws(DataProviderException::class, CoopConfigurationMissingException::class, UnidentifiedUserException::class)
    suspend operator fun invoke(destinationName: String): Intent? {
        return buildInternalLinkInfo(destinationName)
    }

    /**
     * withContext moves every repository call onto ioDispatcher. coroutineScope makes each async
     * below a child, so the first child that throws cancels its siblings and the exception
     * surfaces from this call.
     */
    private suspend fun buildInternalLinkInfo(destinationName: String) = withContext(ioDispatcher) {
        coroutineScope {
            val destination = InternalLinkDestination.findDestinationByName(destinationName)

            // Each deferred yields null when its flag is false, so data the destination does not
            // need is never fetched and arrives downstream as null, not as an empty value.
            val deferredCoopSettings = async {
                if(destination.requiresCoopSettings) {
                    return@async coopConfigurationRepository.getStoredSettings()
                }
                return@async null
            }

            // Only the accounts field of the retrieval result is kept; the positional arguments
            // are passed as they stand.
            val deferredAccounts = async {
                if(destination.requiresAccountsOrCustomers) {
                    return@async accountRetrievalModel.getAccounts(false, true, false, null, null).accounts
                }
                return@async null
            }

            // This child awaits the accounts child, so it depends on requiresAccountsOrCustomers
            // too. If only requiresReadMeterSummaries is set, accounts is null, the let block is
            // skipped and the result is null.
            val deferredSummaries = async {
                if(destination.requiresReadMeterSummaries) {
                    val accounts = deferredAccounts.await()
                    accounts?.let {

                        val consumerReadMeterBatchSummaries = ArrayList<ConsumerReadMeterSummary>()
                        // Accounts are queried one after another and their results are
                        // concatenated. For example, two accounts with 3 and 2 summaries give one
                        // list of 5.
                        for(account in it) {
                            consumerReadMeterBatchSummaries.addAll(consumerReadMeterSummaryRepository.getConsumerReadSummariesForAccount(account.summary.id.acctNbr))
                        }

                        // The labelled return exits the async block from inside let, so the list
                        // becomes the deferred's value.
                        return@async  consumerReadMeterBatchSummaries
                    }
                }
                return@async null
            }

            val deferredCustomers = async {
                if(destination.requiresAccountsOrCustomers) {
                    return@async customerRetrievalModel.getStoredCustomers()
                }
                return@async null
            }

            val deferredCoopContactUsOptions = async {
                if(destination.requiresCoopContactUsOptions) {
                    // Null accounts are replaced by an empty list, so the repository always
                    // receives a list, even when this destination did not load accounts.
                    val accounts = deferredAccounts.await()?: ArrayList()
                    return@async coopContactUsOptionsRepository.getCoopContactUsOptions(accounts)
                }
                return@async null
            }

            val deferredPaymentExtensions = async {
                if(destination.requiresPaymentExtensions) {
                    return@async paymentExtensionRetrievalModel.getStoredPaymentExtensions()
                }
                return@async null
            }

            val deferredPaymentExtensionSettings = async {
                if(destination.requiresPaymentExtensions) {
                    // The safe-typed cast lets null through, but a non-null setting of another
                    // type would throw ClassCastException.
                    return@async smarthubSettingsRepository.getSetting(SettingType.PaymentExtension) as PaymentExtensionSettings?
                }
                return@async null
            }

            val deferredAutoPaySettings = async {
                if(destination.requiresAutoPaySettings) {
                    return@async smarthubSettingsRepository.getSetting(SettingType.AutoPay) as AutoPaySettings?
                }
                return@async null
            }

            //Build intent information
            val coopSettings = deferredCoopSettings.await()
            // All children are already running, so the await order only collects results; the
            // total wait is set by the slowest load.
            val coopContactUsOptions = deferredCoopContactUsOptions.await()
            val accounts = deferredAccounts.await()
            val customers = deferredCustomers.await()
            val paymentExtensions = deferredPaymentExtensions.await()
            val readMeterSummaries = deferredSummaries.await()

            val autoPaySettings = deferredAutoPaySettings.await()
            val paymentExtensionSettings = deferredPaymentExtensionSettings.await()

            // The Intent is built even when the user is not eligible, and is then dropped at the
            // return.
            val isUserEligibleToDestination =  isUserElibileForAction(destination, coopSettings, coopContactUsOptions, configurationManager, accounts, customers, paymentExtensions, readMeterSummaries, autoPaySettings, paymentExtensionSettings, preferenceManager)
            val destinationIntentInformation = buildIntentInformation(destination, accounts, customers, coopSettings, paymentExtensions, readMeterSummaries, appContext)

            // Null can also come from buildIntentInformation itself, so callers cannot tell an
            // ineligible user from a destination that has no Intent.
            return@coroutineScope if(isUserEligibleToDestination) destinationIntentInformation else null
        }
    }

    private fun buildIntentInformation(destination: InternalLinkDestination, accounts: List<Account>?, customers: List<Customer>?, coopSettings: CoopSettings?, paymentExtensions: List<PaymentExtension>?, readMeterSummaries: List<ConsumerReadMeterSummary>?, context: Context): Intent? {
        // Customers are copied into a new ArrayList when present; a null list stays null.
        return UtilInternalLink.getDestinationIntentBundle(destination, accounts, customers?.let {ArrayList(it)}, coopSettings, paymentExtensions, readMeterSummaries, context)
    }

    private fun isUserElibileForAction(
        destination: InternalLinkDestination,
        coopSettings: CoopSettings?,
        coopContactUsOptions: CoopContactUsOptions?,
        configurationManager: ConfigurationManager,
        accounts: List<Account>?,
        customers: List<Customer>?,
        paymentExtensions: List<PaymentExtension>?,
        summaries: List<ConsumerReadMeterSummary>?,
        autoPaySettings: AutoPaySettings?,
        paymentExtensionSettings: PaymentExtensionSettings?,
        preferenceManager: PreferenceManager,
    ): Boolean {
        // Before the check, null inputs get defaults: accounts and customers become new empty
        // ArrayLists, payment extensions an empty list, and both settings objects
        // default-constructed instances. coopSettings, contact-us options and summaries stay null.
        return InternalLink.isUserInternalLinkEligible(
            destination.name,
            coopSettings,
            coopContactUsOptions,
            configurationManager,
            java.util.ArrayList(accounts?: java.util.ArrayList()),
            java.util.ArrayList(customers?: java.util.ArrayList()),
            paymentExtensions?: listOf(),
            summaries,
            autoPaySettings?: AutoPaySettings(),
            paymentExtensionSettings?: PaymentExtensionSettings(),
            preferenceManager,
            appContext)
    }
}
