/*
 * Serves the contact options through a memory cache backed by persistent storage, and fetches
 * fresh ones from the contact provider when both caches are empty or the stored update time is
 * over an hour old. The public calls run on the injected IO dispatcher. A fetch writes its list to
 * both caches, and clearing empties both, so the next get() fetches again. Fetched lists can add
 * custom form options when the coop configuration passes the version check.
 */
package coop.nisc.android.core.repository.contactus

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.server.provider.ContactProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilVersion
import javax.inject.Inject
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private val refreshRate = 1.hours
private const val FORM_SETTINGS_VERSION = "2.21"
private const val CONSUMER = "CONSUMER"

/**
 * Fallback that getOutageOption returns when no option has isForOutage set.
 */
private val defaultOutageOption = ContactOption().apply {
    title = "Report an Outage"
    setEnableAttachment("false")
    setEnableComments("true")
    setEnableGps("false")
    type = "oms"
}

class ContactOptionRepository @Inject constructor(
    private val contactProvider: ContactProvider,
    private val contactOptionStorage: ContactOptionStorage,
    private val coopConfigurationRepository: CoopConfigurationRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    @Throws(DataProviderException::class)
    suspend fun get(): List<ContactOption> = withContext(ioDispatcher) {
        // Expiry always uses the update time from storage, even when the list came from the memory
        // cache, so a stale memory list is fetched again as well.
        val local = getLocal()
            ?.takeIf { !isExpired() }

        local ?: refresh()
    }

    @Throws(DataProviderException::class)
    suspend fun getOutageOption(): ContactOption = withContext(ioDispatcher) {
        get().find { it.isForOutage } ?: defaultOutageOption
    }

    private fun getLocal(): List<ContactOption>? {
        // An empty list counts as missing at each level: an empty memory list falls through to
        // storage, and an empty stored list makes get() fetch.
        return ContactOptionMemCache.get()
            ?.takeIf { it.isNotEmpty() }
            ?: contactOptionStorage.get()
                ?.takeIf { it.isNotEmpty() }
                ?.also { ContactOptionMemCache.set(it) }
    }

    private suspend fun refresh(): List<ContactOption> {
        val options = fetch()

        // Both caches get the same list, so later getLocal calls are served from memory without
        // reading storage.
        contactOptionStorage.set(options)
        ContactOptionMemCache.set(options)

        return options
    }

    suspend fun clear() {
        withContext(ioDispatcher) { clearBlocking() }
    }

    /**
     * This can run block the main thread, which can cause ANRs
     */
    @Deprecated(message = "This can run block the main thread, which can cause ANRs", ReplaceWith("clear()"))
    fun clearBlocking() {
        // After both caches are cleared, getLocal returns null and the next get() fetches.
        ContactOptionMemCache.clear()
        contactOptionStorage.clear()
    }

    @Throws(DataProviderException::class)
    suspend fun verifyServiceOrderType(
        verifiers: List<ServiceOrderTypeVerifier>
    ): List<ServiceOrderTypeVerifier> = withContext(ioDispatcher) {
        contactProvider.verifyServiceOrderTypes(verifiers)
    }

    private fun isExpired(): Boolean {
        val itemLastUpdated = contactOptionStorage.getLastUpdateTime()
        // Example: for a last update at t ms, the list expires only once now passes t + 3,600,000
        // ms, because the check is strict.
        return (System.currentTimeMillis().milliseconds > (itemLastUpdated + refreshRate))
    }

    private suspend fun fetch(): List<ContactOption> = buildList {
        addAll(contactProvider.getOptions())
        // The custom form settings are requested only when UtilVersion.isAtLeast accepts
        // FORM_SETTINGS_VERSION for CONSUMER with the coop configuration; otherwise the list holds
        // only the provider's options.
        if (canUseFormSettingEndpoint())
            addAll(contactProvider.getCustomFormSettings().toMobileOnlyContactOptions())
    }

    @Throws(DataProviderException::class)
    private suspend fun canUseFormSettingEndpoint(): Boolean =
        UtilVersion.isAtLeast(
            FORM_SETTINGS_VERSION,
            CONSUMER,
            coopConfigurationRepository.get()
        )

    /**
     * Each form setting becomes a shown custom-form option, and the ones whose mobileEnabled is
     * not true, null included, are dropped after mapping.
     */
    private fun List<ContactUsFormSettings>.toMobileOnlyContactOptions(): List<ContactOption> =
        map {
            ContactOption().apply {
                title = it.title
                type = "customFormType"
                setShowOnContactUs("true")
                contactUsFormSettings = it
            }
        }.filter { it.contactUsFormSettings?.mobileEnabled == true }

}
