package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.domain.navigationlables.GetNavigationGroupModelRule
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.pojo.exceptions.ProgramManagementLoadingException
import coop.nisc.android.core.pojo.settings.PaymentExtensionSettings
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.navigationlabels.NavigationLabelSettings
import coop.nisc.android.core.repository.programmanagement.ProgramManagementRepository
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberNavigationDrawerViewModel(
    private val injector: Injector = SmartHubToothpick.injector,
    private val programManagementRepository: ProgramManagementRepository =
        injector.getInstance(ProgramManagementRepository::class.java),
    private val smarthubSettingsRepository: SmarthubSettingsRepository =
        injector.getInstance(SmarthubSettingsRepository::class.java),
    private val getNavigationGroupModelRule: GetNavigationGroupModelRule =
        injector.getInstance(GetNavigationGroupModelRule::class.java),
    @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher =
        injector.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java),
) : ViewModel() {
    private val mutableState: MutableStateFlow<NavDrawerUiState>
    val state: StateFlow<NavDrawerUiState>

    init {
        mutableState = MutableStateFlow(NavDrawerUiState())
        state = mutableState.asStateFlow()
    }

    /**
     * Init blocks run in declaration order, so mutableState already exists here. loading is
     * cleared only after loadNavDrawerData returns, which happens only once all three loads have
     * finished.
     */
    init {
        viewModelScope.launch {
            mutableState.update {
                it.copy(loading = true)
            }
            loadNavDrawerData()
            mutableState.update {
                it.copy(loading = false)
            }
        }
    }

    private suspend fun loadNavDrawerData() {
        // coroutineScope suspends until every child launched inside it completes. The three loads
        // therefore run concurrently, and the caller resumes only when all of them are done.
        coroutineScope {
            launch {
                getNavigationLabels()
            }
            launch {
                getProgramManagementFormGroups()
            }
            launch {
                getPaymentExtensionSettings()
            }
        }
    }

    private suspend fun getPaymentExtensionSettings() {
        withContext(ioDispatcher) {
            try {
                val settings = smarthubSettingsRepository.getSetting(SettingType.PaymentExtension) as PaymentExtensionSettings
                // update is an atomic read-modify-write. The concurrent loads each change a
                // different field, so none of them overwrites another's result, even across
                // threads.
                mutableState.update {
                    it.copy(allowPaymentExtensions = settings.allowPaymentExtensions)
                }
            } catch (e: DataProviderException) {
                // TODO: how to handle nav drawer data load when an exception occurs
                //description: This will happen if no app data file exists (no settings for
                // the app or the app hasn't connected to the server and saved the file yet.)
                // Or the data is bad.
                mutableState.update {
                    // If settings cannot be read, payment extensions are treated as not allowed.
                    it.copy(allowPaymentExtensions = false)
                }
            }
        }
    }

    internal suspend fun getNavigationLabels() {
        withContext(ioDispatcher) {
            try {
                // Only a DataProviderException falls back to a default NavigationLabelSettings.
                val settings = smarthubSettingsRepository.getSetting(SettingType.NavigationLabels) as NavigationLabelSettings
                mutableState.update {
                    it.copy(navigationLabelSettings = settings)
                }

            } catch (e: DataProviderException) {
                // TODO: how to handle nav drawer data load when an exception occurs
                //description: This will happen if no app data file exists (no settings for
                // the app or the app hasn't connected to the server and saved the file yet.)
                // Or the data is bad.
                mutableState.update {
                    it.copy(navigationLabelSettings = NavigationLabelSettings())
                }
            }
        }
    }

    /**
     * This load does not switch to ioDispatcher. It runs in the caller's context.
     */
    internal suspend fun getProgramManagementFormGroups() {
        try {
            programManagementRepository.getProgramManagementFormGroups().also { formGroups ->
                mutableState.update {
                    it.copy(programManagementGroups = formGroups)
                }
            }
        } catch (ex: DataProviderException) {
            var message = "Error loading groups"
            // On failure, the error is kept in state and programManagementGroups is set to an empty list, so it
            // is never left stale.
            mutableState.update {
                it.copy(
                    error = ProgramManagementLoadingException(message),
                    programManagementGroups = listOf(),
                )
            }
        }
    }

    /**
     * This reads the labels present at call time. Before the labels load finishes, that is
     * whatever the initial NavDrawerUiState holds.
     */
    fun getNavDrawerGroupModel(gadgetId: String): NavigationDrawerGroupModel {
        return getNavigationGroupModelRule(gadgetId, mutableState.value.navigationLabelSettings)
    }
}
