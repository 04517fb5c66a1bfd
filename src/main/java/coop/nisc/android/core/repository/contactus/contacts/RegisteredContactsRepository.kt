/*
 * Fetches the current user's registered contact subscriptions for one open event. The public
 * `fetchOrNull` wraps the private `fetch`, which runs on the IO dispatcher, looks up the user's
 * primary email and then asks the subscription provider for that email and event type.
 */
package coop.nisc.android.core.repository.contactus.contacts

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.pojo.messenger.OpenEvent
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.repository.user.UnidentifiedUserException
import coop.nisc.android.core.repository.user.UserIdentityRepository
import coop.nisc.android.core.server.provider.SubscriptionProvider
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject

class RegisteredContactsRepository @Inject constructor(
    private val serverProvider: SubscriptionProvider,
    private val userIdentityRepository: UserIdentityRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Returns null instead of throwing when any Exception escapes `fetch`, such as an unidentified
     * user or a provider failure, so callers cannot tell a failure from a real result.
     */
    suspend fun fetchOrNull(type: OpenEvent): List<RegisteredContact>? {
        return try {
            fetch(type)
        } catch (e: Exception) {
            null
        }
    }

    @Throws(DataProviderException::class, UnidentifiedUserException::class)
    private suspend fun fetch(type: OpenEvent): List<RegisteredContact> = withContext(ioDispatcher) {
        // The email is read again on every call, so a change of user shows up on the next fetch.
        val email = userIdentityRepository.getCurrentUser().primaryEmail
        serverProvider.getSubscriptions(email, type)
    }
}
