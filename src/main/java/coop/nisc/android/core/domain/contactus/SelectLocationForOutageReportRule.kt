/*
 * Decides, for each service location, whether an outage can still be reported and which message to
 * show, using outage settings, current outages and registered contacts. initializeData must
 * complete first. It loads all three in parallel on the default dispatcher into fields that the
 * message getters and canReportOutage read. Those readers only log, and do not fail, when called
 * too early.
 */
package coop.nisc.android.core.domain.contactus

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.StringOrStringRes
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.outage.OutageSettings
import coop.nisc.android.core.repository.contactus.contacts.RegisteredContactsRepository
import coop.nisc.android.core.repository.contactus.outage.OutageRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.util.UtilContactUs

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectLocationForOutageReportRule @Inject constructor(
    private val smarthubSettingsRepo: SmarthubSettingsRepository,
    private val outageRepo: OutageRepository,
    private val registeredContactsRepo: RegisteredContactsRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) {
    /**
     * Default settings stay in place until initializeData replaces them.
     */
    private var outageSettings: OutageSettings = OutageSettings()

    /**
     * Stays null until outages are loaded, and is passed as is to the outage lookup.
     */
    private var currentOutages: List<PowerOutage>? = null

    var contacts: List<RegisteredContact> = emptyList()
        private set

    private var hasInitialized = false

    val noAccountsMessage: StringOrStringRes
        get() {
            return StringOrStringRes(
                outageSettings.existingOutageReportedMessage.takeIf { it.isNotEmpty() },
                R.string.contact_dialog_no_outage_account
            ).also {
                logIfUninitialized()
            }
        }

    val cannotReportMessage: StringOrStringRes
        get() {
            logIfUninitialized()

            // When disableReportKnownOutage is true, the null branch falls through the elvis to
            // the existing-outage resource; otherwise the exceeded-max resource is used.
            val stringId = if (outageSettings.disableReportKnownOutage) {
                null
            } else {
                R.string.outage_settings_exceeded_max_outage_message
            } ?: R.string.outage_settings_existing_outage_message

            val customMessage = outageSettings.exceededMaxKnownOutageMessage
            return StringOrStringRes(
                customMessage.takeIf { it.isNotEmpty() },
                stringId
            )
        }

    /**
     * Runs on the default dispatcher, and any failure reaches callers as a DisplayableException,
     * except cancellation, which is rethrown unchanged.
     */
    @Throws(DisplayableException::class)
    suspend fun initializeData() = withContext(defaultDispatcher) {
        try {
            return@withContext initData()
        } catch (ex: Exception) {
            rethrowIfAllowed(ex)

            Logger.e(
                SelectLocationForOutageReportRule::class.java,
                "Error getting outage data. ",
                ex
            )
            throw DisplayableException(
                genericErrorRes,
                cause = ex
            )
        }
    }

    fun canReportOutage(
        serviceLocation: ServiceLocation,
        account: Account
    ): Boolean {
        logIfUninitialized()

        val foundOutage = UtilContactUs.findPowerOutageForLocation(
            account,
            serviceLocation,
            currentOutages
        )

        // A location with no matching outage counts as zero calls; with a maximum of 3, an outage
        // with 3 calls returns false and one with 2 returns true.
        return (foundOutage?.numberPhoneCalls ?: 0) < outageSettings.maxReportsForKnownOutage
    }

    private suspend fun initData() {
        // coroutineScope waits for all three loads; if one throws, the others are cancelled and
        // the error reaches initializeData, so hasInitialized stays false.
        coroutineScope {
            launch {
                // A setting of another type fails the cast and ends up wrapped as the generic
                // displayable error.
                outageSettings =
                    smarthubSettingsRepo.getSetting(SettingType.Outage) as OutageSettings
            }

            launch {
                currentOutages = outageRepo.getCurrent()
            }

            launch {
                contacts = getOutageContacts()
            }
        }

        hasInitialized = true
    }

    private suspend fun getOutageContacts(): List<RegisteredContact> {
        var contacts: List<RegisteredContact>? = null

        // Use the first event type that has any registered contacts.
        for (eventType in outageEventTypes) {
            val retrievedContacts = registeredContactsRepo.fetchOrNull(eventType)

            if (!retrievedContacts.isNullOrEmpty()) {
                contacts = retrievedContacts
                break
            }
        }

        // Filtering happens after an event type is chosen, so a type whose contacts all use
        // unsupported transports yields an empty list rather than trying the next type.
        return contacts?.filter {
            supportedTransportTypes.contains(it.transportType)
        } ?: emptyList()
    }

    /**
     * Only logs, so callers still get results computed from default or empty data.
     */
    private fun logIfUninitialized() {
        if (!hasInitialized) {
            Logger.e(
                SelectLocationForOutageReportRule::class.java,
                "Some expected data isn't available yet. Has preloadNeededData() completed?",
                IllegalStateException(
                    "Incomplete initialization."
                )
            )
        }
    }

    @Throws(DisplayableException::class)
    private fun rethrowIfAllowed(ex: Exception) {
        // Cancellation must propagate so the coroutine stops; DataProviderException is converted
        // with the generic message; any other exception returns here so the caller logs and wraps
        // it.
        if (ex is CancellationException || ex is DisplayableException) {
            throw ex
        } else if (ex is DataProviderException) {
            throw ex.toDisplayableException(genericErrorRes)
        }
    }
}
