/*
 * Compares the stored DefaultTheme setting with a freshly fetched one and reports whether it
 * changed. Cancellation is rethrown. A DataProviderException, or any other Exception, which is
 * logged first, yields false instead of escaping to the caller.
 */
package coop.nisc.android.core.domain.theme

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import kotlinx.coroutines.CancellationException

/**
 * Fetches the utility's theme (its DefaultTheme setting) again. UtilPrimaryColors reads the stored
 * setting, so screens drawn before a change show the old colors and must be recreated.
 */
class InitializeProviderThemeRule @Inject constructor(
    private val smarthubSettingsRepository: SmarthubSettingsRepository
) {
    /**
     * @return true when the fetched theme differs from the one stored before; false when it is the
     * same or could not be fetched (the stored one is then kept).
     */
    suspend operator fun invoke(): Boolean {
        return try {
            // This must be read before refreshSetting runs, because the comparison is with the
            // value held beforehand.
            val storedTheme = smarthubSettingsRepository.getLocalSetting(SettingType.DefaultTheme)
            smarthubSettingsRepository.refreshSetting(SettingType.DefaultTheme) != storedTheme
        } catch (e: CancellationException) {
            throw e
        } catch (e: DataProviderException) {
            false
        } catch (e: Exception) {
            Logger.e(InitializeProviderThemeRule::class.java, "Unexpected exception:", e)
            false
        }
    }
}
