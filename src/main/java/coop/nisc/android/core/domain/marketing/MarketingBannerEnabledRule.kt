/*
 * Decides, on the IO dispatcher, whether the Home screen marketing banner should show. The Wi-Fi
 * app always gets false; otherwise the Home setting's marketingEnabled flag is read from the
 * settings repository. Any exception during that read becomes false and is logged unless its class
 * is in the ignore list.
 */
package coop.nisc.android.core.domain.marketing

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.repository.marketing.AdDetailRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.response.DataProviderException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Use case for getting whether the marketing banner is enabled on the Home screen.
 */
class MarketingBannerEnabledRule @Inject constructor(
    private val smarthubSettingsRepository: SmarthubSettingsRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Gets whether the marketing banner is enabled on the Home screen.
     */
    suspend operator fun invoke() = withContext(ioDispatcher) {
        // This check comes first, so the Wi-Fi app never queries the repository.
        if (NiscMobileApplication.isWifiApp()) {
            false
        } else {
            isMarketingEnabled()
        }
    }

    private suspend fun isMarketingEnabled() = try {
        smarthubSettingsRepository.getSetting(SettingType.Home).marketingEnabled
    } catch (e: Exception) {
        // Errors are reported as disabled rather than thrown; for example, a DataProviderException
        // yields false with no log entry.
        logExceptionIfNeeded(e)
        false
    }

    /**
     * NonCancellable lets the log write finish even while the calling coroutine is being
     * cancelled.
     */
    private suspend fun logExceptionIfNeeded(e: Throwable) = withContext(NonCancellable) {
        // The exact runtime class is compared, so a subclass of an ignored exception is still
        // logged.
        if (!exceptionsToIgnoreWhenLogging.contains(e::class)) {
            Logger.e(
                AdDetailRepository::class.java,
                UNEXPECTED_ERROR_MESSAGE,
                e
            )
        }
    }
}

private val exceptionsToIgnoreWhenLogging: List<KClass<out Exception>> = listOf(
    DataProviderException::class,
    CancellationException::class
)

private const val UNEXPECTED_ERROR_MESSAGE =
    "An unexpected exception occurred collecting marketing banner data: "
