package coop.nisc.android.core.repository.contactus

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.server.provider.ContactUsOptionsProvider
import coop.nisc.android.core.server.response.DataProviderException

import java.util.ArrayList
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private const val UNKNOWN_EXCEPTION_MESSAGE = "An error occurred fetching contact us options"

/**
 * Repository for Contact Us options. Responsible for retrieving and caching of options.
 *
 * Access request options with [getCoopContactUsOptions]
 */
class ContactUsOptionsRepository @Inject constructor(
    private val contactUsOptionsProvider: ContactUsOptionsProvider,
    private val preferenceContactUsOptionsStorage: PreferenceContactUsOptionsStorage,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) {

    /**
     * Returns contact us options for the user based on the [accounts].
     *
     * If options are currently cached, the cached options are returned. If no options are cached, this
     * will trigger a retrieval of the options.
     *
     * @param accounts Collection of accounts that may be used to customize contact options.
     *
     * @return the available contact options for all coops, returns null if no options could be obtained.
     */
    suspend fun getCoopContactUsOptions(accounts: ArrayList<Account>): CoopContactUsOptions? = withContext(defaultDispatcher) {
        attachErrorHandling {
            // Any cached value wins, and there is no age check. A fetch happens only when nothing
            // is cached or the stored JSON cannot be parsed.
            getCachedOptions() ?: refresh(accounts)
        }
    }

    private suspend fun getCachedOptions(): CoopContactUsOptions? {
        return preferenceContactUsOptionsStorage.get()
    }

    private suspend fun storeOptions(coopContactUsOptions: CoopContactUsOptions) {
        preferenceContactUsOptionsStorage.set(coopContactUsOptions)
    }

    @Throws(DataProviderException::class)
    private suspend fun refresh(accounts: ArrayList<Account>): CoopContactUsOptions = withContext(ioDispatcher) {
        val contactUsCab = ContactUsCab.createFromCab(accounts)
        // Options are stored only after a successful fetch, so a failure leaves the cache as it
        // was and the caller gets null.
        contactUsOptionsProvider.getAllCoopContactUsOptions(contactUsCab).also { coopContactUsOptions ->
            storeOptions(coopContactUsOptions)
        }
    }

    // Cancellation is rethrown; any other failure yields null, and failures other than
    // DataProviderException are logged.
    private suspend fun attachErrorHandling(
        fetchOptions: suspend () -> CoopContactUsOptions?,
    ): CoopContactUsOptions? {
        return try {
            fetchOptions()
        } catch (e: Exception) {
            // Cancellation must escape so the coroutine actually stops rather than ending as a
            // null result.
            when (e) {
                is CancellationException -> throw e
                else -> {
                    // DataProviderException counts as an expected failure and is not logged.
                    if (e !is DataProviderException) {
                        Logger.e(javaClass, UNKNOWN_EXCEPTION_MESSAGE, e)
                    }

                    null
                }
            }
        }
    }
}
