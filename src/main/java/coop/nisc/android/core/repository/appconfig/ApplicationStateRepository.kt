/*
 * Refreshes the current utility's detail by passing the call on to CoopDetailRepository. Any
 * DataProviderException from that fetch reaches the caller unchanged.
 */
package coop.nisc.android.core.repository.appconfig

import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject

/**
 * The state the app keeps of the utility a negril session signs in to: its detail, fetched again
 * from the negril host at each log-in.
 */
class ApplicationStateRepository @Inject constructor(
    private val coopDetailRepository: CoopDetailRepository
) {
    @Throws(DataProviderException::class)
    suspend fun refreshAppState() {
        coopDetailRepository.refreshForCurrentServiceProvider()
    }
}
