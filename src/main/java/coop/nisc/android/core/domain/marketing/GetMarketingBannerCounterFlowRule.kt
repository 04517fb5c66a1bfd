/*
 * Provides the banner rotation counter as a Flow of Int. When banners are disabled, it turns the
 * repository counters off and completes without emitting. Otherwise it reads the Home settings,
 * switches the repository to timer or navigation counting, and emits counter values. In TIMER mode
 * it forwards the repository's live counter flow. In NAV mode it emits one value, which is cached
 * for the rest of this instance's life.
 */
package coop.nisc.android.core.domain.marketing

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.pojo.marketing.AdRotation
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.home.HomeSettings
import coop.nisc.android.core.repository.marketing.MarketingBannerCounterRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

/**
 * Flow that manages the counter rules around marketing banners.
 */
class GetMarketingBannerCounterFlowRule @Inject constructor(
    private val counterRepository: MarketingBannerCounterRepository,
    private val smarthubSettingsRepository: SmarthubSettingsRepository,
    private val marketingBannerEnabledRule: MarketingBannerEnabledRule,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) {
    /**
     * The flow is cold, so each collection repeats the enabled check and the repository setup.
     * This work runs on the default dispatcher.
     */
    operator fun invoke(): Flow<Int> = flow {
        if (!marketingBannerEnabledRule()) {
            counterRepository.disableCounters()
            return@flow
        }

        val settings = getHomeSettings()
        configureRepository(settings)
        emitAll(getCounterFlow(settings))
    }.flowOn(defaultDispatcher)

    /**
     * Must run before getCounterFlow so the repository is counting in the right mode. rotationTime
     * is read as seconds, so 30 becomes a 30-second timer.
     */
    private fun configureRepository(settings: HomeSettings) {
        when (settings.adRotation) {
            AdRotation.TIMER -> counterRepository.countOnTimer(
                settings.rotationTime.toDuration(DurationUnit.SECONDS)
            )
            AdRotation.NAV -> counterRepository.countOnNavigation()
        }
    }

    /**
     * NAV yields a flow that emits a single value and completes. It does not follow later counter
     * changes.
     */
    private suspend fun getCounterFlow(settings: HomeSettings): Flow<Int> {
        return when (settings.adRotation) {
            AdRotation.TIMER -> counterRepository.getCounterFlow()
            AdRotation.NAV -> flowOf(getNavCounter())
        }
    }

    private suspend fun getHomeSettings(): HomeSettings = smarthubSettingsRepository
        .getSettingOrDefault(SettingType.Home)

    /**
     * Filled on the first NAV collection and reused afterwards. Later collections on this instance
     * emit the same number even if the repository counter has moved.
     */
    private var navCounter: Int? = null
    private suspend fun getNavCounter(): Int {
        if (navCounter != null) {
            return navCounter!!
        } else {
            val counterFlow = counterRepository.getCounterFlow()
            // Takes only the first counter value. If the repository flow completes without
            // emitting, it falls back to 0.
            return (counterFlow.firstOrNull() ?: 0).also {
                navCounter = it
            }
        }
    }
}
