/*
 * Decides whether to show a custom prompt and, if so, builds its data on the default dispatcher.
 * invoke calls getCustomPromptData, which loads the Home settings and the user profile and passes
 * both to UtilProfile.shouldPromptCustomNotification. When that check passes,
 * buildCustomPromptData resolves the redirect link and builds intent info from it. A negative
 * check or any caught exception yields null, which invoke replaces with defaultCustomPromptData.
 * Exceptions are logged only when their class is outside ignorableExceptions.
 */
package coop.nisc.android.core.domain.customprompt

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.domain.internallink.BuildInternalLinkInfoRule
import coop.nisc.android.core.domain.internallinking.GetUsageInternalLinkRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.customprompt.CustomPromptData
import coop.nisc.android.core.pojo.exceptions.CoopConfigurationMissingException
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.home.HomeSettings
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.repository.user.UnidentifiedUserException
import coop.nisc.android.core.repository.user.UserProfileRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilProfile
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetCustomPromptInfoRule @Inject constructor(
    private val buildInternalLinkInfoRule: BuildInternalLinkInfoRule,
    private val getUsageInternalLinkRule: GetUsageInternalLinkRule,
    private val smarthubSettingsRepository: SmarthubSettingsRepository,
    private val userProfileRepository: UserProfileRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): CustomPromptData = withContext(defaultDispatcher) {
        attachErrorHandling {
            getCustomPromptData()
        } ?: defaultCustomPromptData
    }

    @Throws(CoopConfigurationMissingException::class, UnidentifiedUserException::class, DataProviderException::class)
    private suspend fun getCustomPromptData(): CustomPromptData? {
        // Both loads run before the prompt check, so a failure in either ends in the default data
        // even when no prompt would have been shown.
        val homeSettings = smarthubSettingsRepository.getSetting(SettingType.Home)
        val profile = userProfileRepository.get()

        return if (UtilProfile.shouldPromptCustomNotification(homeSettings, profile)) {
            buildCustomPromptData(homeSettings)
        } else {
            null
        }
    }

    @Throws(CoopConfigurationMissingException::class, UnidentifiedUserException::class, DataProviderException::class)
    private suspend fun buildCustomPromptData(homeSettings: HomeSettings): CustomPromptData {
        val redirectLink = homeSettings.customPromptRedirectLinkMobile
            .let { redirectLinkMobile ->
                if (redirectLinkMobile == "USAGE") {
                    getUsageInternalLinkRule() ?: "UNKNOWN_DESTINATION"
                } else {
                    redirectLinkMobile
                }
            }

        // shouldShowCustomPrompt is true only here. The message comes from the web text field, while the
        // link comes from the mobile one.
        return CustomPromptData(
            shouldShowCustomPrompt = true,
            customPromptTitle = homeSettings.customPromptTitle,
            customPromptTextWeb = homeSettings.customPromptTextWeb,
            redirectDestination = redirectLink,
            redirectIntentInfo = buildInternalLinkInfoRule(redirectLink)
        )
    }

    /**
     * Every Exception, cancellation included, is turned into null here. ignorableExceptions only
     * controls whether the exception is logged, not whether it is caught.
     */
    private suspend inline fun attachErrorHandling(task: () -> CustomPromptData?): CustomPromptData? {
        return try {
            task()
        } catch (e: Exception) {
            logExceptionIfUnexpected(e)
            null
        }
    }

    private fun logExceptionIfUnexpected(e: Throwable) {
        // The match uses the exact runtime class, so subclasses of the listed exceptions are still
        // logged.
        if (e::class.java !in ignorableExceptions) Logger.e(
            this::class.java,
            UNEXPECTED_EXCEPTION_MSG,
            e
        )
    }
}
