/*
 * Produces a stream of the banner to show, or null. When banners are enabled, each new ad list
 * from the repository is filtered, sorted by priority and built into banner data concurrently; the
 * result is combined with a counter flow whose value picks one banner, wrapping around the list.
 * Any error is logged unless it is a data provider or cancellation exception, and replaced by a
 * single null emission that ends the stream.
 */
package coop.nisc.android.core.domain.marketing

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.marketing.AdDetailEntity
import coop.nisc.android.core.pojo.marketing.AdPosition
import coop.nisc.android.core.pojo.marketing.MarketingBannerData
import coop.nisc.android.core.repository.marketing.AdDetailRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.getWrappedOrNull
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.withContext

private const val UNEXPECTED_ERROR_MESSAGE = "An unexpected exception occurred collecting marketing banner data: "

/**
 * Matched by exact runtime class, not by subtype.
 */
private val exceptionsToIgnoreWhenLogging: List<KClass<out Exception>> = listOf(
    DataProviderException::class,
    CancellationException::class
)

class GenerateMarketingBannerDataRule @Inject constructor(
    private val adDetailRepository: AdDetailRepository,
    private val getCounterFlow: GetMarketingBannerCounterFlowRule,
    private val marketingBannerEnabledRule: MarketingBannerEnabledRule,
    private val buildMarketingAdRule: BuildMarketingAdRule,
    @param:DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
) {

    // The enabled check runs once per collection; when disabled, the flow emits one null and
    // completes.
    operator fun invoke(): Flow<MarketingBannerData?> = flow {
        if (marketingBannerEnabledRule()) {
            emitAll(getBannerDataFlow())
        } else {
            emit(null)
        }
    }

    private fun getBannerDataFlow(): Flow<MarketingBannerData?> {
        // mapLatest cancels an ad list still being built when a newer one arrives.
        return adDetailRepository.getAdDetailFlow()
            .mapLatest { buildMarketingAdList(it) }
            // The counter selects which ad is shown, wrapping around the list
            .combine(getCounterFlow()) { ads, newIndex ->
                ads.getWrappedOrNull(newIndex)
            }
            .catch { e ->
                logExceptionIfNeeded(e)
                // The upstream has already failed, so this null is the last value emitted.
                emit(null)
            }
            .flowOn(defaultDispatcher)
    }

    // awaitAll keeps the sorted order and, if any build fails, cancels the rest and throws into
    // the flow's catch.
    private suspend fun buildMarketingAdList(adDetailEntities: List<AdDetailEntity>): List<MarketingBannerData> {
        return coroutineScope {
            // Sorting is stable, so ads of equal priority keep repository order.
            adDetailEntities
                .filter { canBeShown(it) }
                .sortedBy { it.priority }
                .map { async { buildMarketingAdRule(it) } }
                .awaitAll()
        }
    }

    private fun canBeShown(adDetailEntity: AdDetailEntity): Boolean {
        // For example, a SMARTHUB_MOBILE ad with a blank image name and null alt text is dropped.
        return (adDetailEntity.position == AdPosition.SMARTHUB_MOBILE &&
                (adDetailEntity.imageName.isNotBlank() || adDetailEntity.altText?.isNotBlank() == true))
    }

    private suspend fun logExceptionIfNeeded(e: Throwable) {
        // NonCancellable lets the log run even while the flow is being cancelled.
        withContext(NonCancellable) {
            if (exceptionsToIgnoreWhenLogging.contains(e::class).not()) {
                Logger.e(
                    clazz = GenerateMarketingBannerDataRule::class.java,
                    msg = "An unexpected exception occurred collecting marketing banner data: ",
                    throwable = e
                )
            }
        }
    }

}
