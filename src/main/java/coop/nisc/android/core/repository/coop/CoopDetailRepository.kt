package coop.nisc.android.core.repository.coop

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Class which provides methods to get CoopDetail objects. It routes to the server, and stores
 * the coop detail of the current service provider.
 */
class CoopDetailRepository @Inject internal constructor(
    private val coopDetailProvider: CoopDetailProvider,
    private val coopDetailStorage: CoopDetailStorage,
    private val serviceProviderContext: ServiceProviderContext,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Get the domain of the current service provider
     */
    private fun getCurrentDomain() = serviceProviderContext.getCurrentDomain()

    /**
     * Performs a server request to get and store the current coop detail for the current service
     * provider data.
     * @return [CoopDetail] for the current service provider
     */
    @Throws(DataProviderException::class)
    suspend fun refreshForCurrentServiceProvider(): CoopDetail = withContext(ioDispatcher) {
        // A null from the provider becomes a DataProviderException with code 403, and nothing is
        // written to storage.
        var coopDetail = coopDetailProvider.getCoopDetailByDomain(getCurrentDomain())
            ?: throw DataProviderException(RETRIEVAL_ERROR_MESSAGE, 403)

        coopDetailStorage.setCoopDetail(coopDetail)

        // Reading back after storing makes the caller get the stored form of the detail, matching
        // later getStoredForServiceProvider() calls.
        val storedCoopDetail = coopDetailStorage.getCoopDetail()
        // If the read-back fails, only a warning is logged and the server copy is returned, so a
        // storage problem never fails the refresh.
        if (storedCoopDetail == null) {
            Logger.w(CoopDetailRepository::class.java, STORAGE_ERROR_MESSAGE)
        } else {
            coopDetail = storedCoopDetail
        }
        coopDetail
    }

    /**
     * Get coop detail for the service provider
     * @return [CoopDetail] for the current service provider
     */
    suspend fun getForServiceProvider(): CoopDetail = withContext(ioDispatcher) {
        // The server is contacted only when nothing is stored, so this can still throw
        // DataProviderException from the refresh.
        coopDetailStorage.getCoopDetail() ?: refreshForCurrentServiceProvider()
    }

    /**
     * Get coop detail list by a query string
     * @return List of [CoopDetail] objects for a query
     */
    suspend fun getForQuery(query: String?): List<CoopDetail> = withContext(ioDispatcher) {
        // Results are not stored, and the query, including null, is passed to the provider
        // unchanged.
        coopDetailProvider.getCoopDetailsForQuery(query)
    }

    /**
     * Store coop detail for the current service provider
     */
    fun setForCurrentServiceProvider(coopDetail: CoopDetail) = coopDetailStorage.setCoopDetail(coopDetail)

    /**
     * Get the current service provider stored coop detail
     *
     * @return [CoopDetail] for the current service provider if it exists
     */
    fun getStoredForServiceProvider() = coopDetailStorage.getCoopDetail()

    companion object {
        private const val STORAGE_ERROR_MESSAGE =
            "Error storing coop detail, it could not be retrieved immediately after storing it."
        private const val RETRIEVAL_ERROR_MESSAGE =
            "Coop detail retrieval failed, it was parsed as \"null\"."
    }
}
