/*
 * Resets and reloads app data when a login session starts, and runs on the default dispatcher
 * through invoke. The work goes in three strict stages: it clears cached data from the previous
 * login, then refreshes the required user, coop and configuration data, then registers for
 * notifications and refreshes optional settings. Each stage starts its repository calls in
 * parallel inside coroutineScope, which waits for all of them and cancels the rest when one fails.
 * A failure in the required stage becomes a DisplayableException and skips the optional stage, an
 * optional failure is only logged, and coroutine cancellation passes through unchanged.
 */
package coop.nisc.android.core.domain.session

import android.database.SQLException
import com.google.gson.JsonSyntaxException
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.repository.appconfig.ApplicationStateRepository
import coop.nisc.android.core.repository.contactus.outage.OutageRepository
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.repository.marketing.AdDetailRepository
import coop.nisc.android.core.repository.marketing.MarketingBannerCounterRepository
import coop.nisc.android.core.repository.notification.NiscNotificationRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.repository.user.UnidentifiedUserException
import coop.nisc.android.core.repository.user.UserDetailsRepository
import coop.nisc.android.core.repository.user.UserPermissionRepository
import coop.nisc.android.core.repository.user.UserProfileRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Initializes required and optional application data when a new session begins.
 * Ensures all relevant app state is fully reloaded and reset on each login.
 */
class InitializeAppForNewSessionRule @Inject constructor(
    private val userProfileRepository: UserProfileRepository,
    private val userPermissionRepository: UserPermissionRepository,
    private val userDetailsRepository: UserDetailsRepository,
    private val coopDetailRepository: CoopDetailRepository,
    private val coopConfigurationRepository: CoopConfigurationRepository,
    private val applicationStateRepository: ApplicationStateRepository,
    private val notificationRepository: NiscNotificationRepository,
    private val outageRepository: OutageRepository,
    private val settingsRepository: SmarthubSettingsRepository,
    private val adDetailRepository: AdDetailRepository,
    private val marketingBannerCounterRepository: MarketingBannerCounterRepository,
    private val serviceProviderContext: ServiceProviderContext,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) {
    /**
     * String resource given to the user for any required-data failure, whether the error is a
     * DataProviderException or something unexpected.
     */
    private val dataInitErrorRes = R.string.login_dialog_msg_app_init_error

    /**
     * Attempts to load app data after login
     */
    @Throws(DisplayableException::class)
    suspend operator fun invoke() {
        // Each stage finishes before the next starts, so old cached data is gone before new data
        // loads. An error from clearing is not caught, so it leaves invoke as it is and is not
        // turned into a DisplayableException.
        withContext(defaultDispatcher) {
            clearPreviousLoginData()
            tryInitSessionRequiredData()
            tryInitSessionNonRequiredData()
        }
    }

    /**
     * Clears data cached from the previous login
     */
    private suspend fun clearPreviousLoginData() {
        // The four clears do not depend on each other and run at the same time. coroutineScope
        // returns only when all of them finish, and if one fails it cancels the others and
        // rethrows that failure.
        coroutineScope {
            launch { userDetailsRepository.clearPreviousLoginUserData() }
            launch { outageRepository.clearMemCache() }
            launch { adDetailRepository.invalidateStoredAdData() }
            launch { marketingBannerCounterRepository.resetCounter() }
        }
    }

    /**
     * These are calls that should cause feedback to a person post-login if the call fails
     */
    @Throws(
        DataProviderException::class,
        UnidentifiedUserException::class,
        JsonSyntaxException::class,
        SQLException::class
    )
    private suspend fun initSessionRequiredData() {
        coroutineScope {
            launch { userProfileRepository.refresh() }
            launch { userPermissionRepository.refresh() }
            launch { coopDetailRepository.refreshForCurrentServiceProvider() }
            // Only loaded for Negril.
            if (serviceProviderContext.isNegril()) {
                launch { applicationStateRepository.refreshAppState() }
            }
            launch { coopConfigurationRepository.refresh() }
        }
    }

    /**
     * These are calls that can fail but shouldn't cause the user to
     * take drastic action
     */
    @Throws(DataProviderException::class)
    private suspend fun initSessionNonRequiredData() {
        coroutineScope {
            // Notification registration runs alongside the settings refreshes. If any of them
            // throws, coroutineScope cancels the remaining ones, so one failure can leave other
            // settings unrefreshed.
            launch { notificationRepository.registerDeviceForNotifications() }
            val settingsList = listOf(
                SettingType.AutoPay,
                SettingType.NavigationLabels,
                SettingType.PaymentExtension,
                SettingType.Home
            )

            settingsList
                .map {
                    // Each of the four setting types gets its own coroutine, so all four refreshes
                    // run at the same time.
                    launch { settingsRepository.refreshSetting(it) }
                }
        }
    }

    /**
     * If these fail, we don't want to continue; the failure is turned into a DisplayableException.
     */
    @Throws(DataProviderException::class, DisplayableException::class)
    private suspend fun tryInitSessionRequiredData() {
        try {
            initSessionRequiredData()
        } catch (ex: Exception) {
            // getDisplayableException throws a CancellationException itself, so cancellation
            // leaves here unchanged and is not wrapped.
            throw getDisplayableException(ex)
        }
    }

    /**
     * Try getting things that, if they fail, should only be logged.
     */
    private suspend fun tryInitSessionNonRequiredData() {
        try {
            initSessionNonRequiredData()
        } catch (ex: Exception) {
            // Cancellation has to propagate so the caller's coroutine actually stops. Logging it
            // instead would let invoke return normally after being cancelled.
            if (ex is CancellationException) throw ex
            Logger.e(
                InitializeAppForNewSessionRule::class.java,
                "Failed to get smarthub setting",
                ex
            )
        }
    }

    /**
     * @return a DisplayableException based on the error that was passed.
     */
    private fun getDisplayableException(ex: Throwable): DisplayableException {
        // Cancellation is never turned into a user-facing error. Because it is thrown here and not
        // returned, the throw in tryInitSessionRequiredData never runs for it.
        if (ex is CancellationException) throw ex

        // For example, a DataProviderException converts itself using dataInitErrorRes with no
        // extra logging. An SQLException or JsonSyntaxException is logged and wrapped with the
        // same message resource.
        return when (ex) {
            is DataProviderException -> ex.toDisplayableException(dataInitErrorRes)
            else -> {
                Logger.e(
                    InitializeAppForNewSessionRule::class.java,
                    UNEXPECTED_EXCEPTION_MSG,
                    ex
                )
                DisplayableException(
                    dataInitErrorRes,
                    ex
                )
            }
        }
    }

    companion object {
        /**
         * Log prefix used only for failures that are not a DataProviderException.
         */
        private const val UNEXPECTED_EXCEPTION_MSG = "Error encountered initializing application data: "
    }
}
