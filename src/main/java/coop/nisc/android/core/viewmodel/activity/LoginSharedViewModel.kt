/*
 * Loads a default theme setting as soon as the view model is created, fetching it only when no
 * local copy exists. Results go out as one immutable state snapshot through a StateFlow. That
 * state holds a loading flag, a one-shot flag telling the UI to reapply colors, and the logo,
 * which loads only when updateLogo is called.
 */
package coop.nisc.android.core.viewmodel.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.image.GetCoopImageRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.state.ImageState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginSharedViewModel(
    private val smarthubSettingsRepository: SmarthubSettingsRepository,
    private val getCoopImageRule: GetCoopImageRule,
) : ViewModel() {
    /**
     * Only this class writes the state, and observers get the read-only view.
     */
    private val mutableState = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = mutableState.asStateFlow()
    val loading: Boolean
        get() = state.value.loading

    init {
        getBaseData()
    }

    private fun getBaseData() {
        viewModelScope.launch {
            mutableState.update { it.copy(loading = true) }
            // Set only when no local theme existed and the refresh returned without throwing.
            var updateColors = false
            try {
                val defaultTheme = smarthubSettingsRepository.getLocalSetting(SettingType.DefaultTheme)
                if (defaultTheme == null) {
                    smarthubSettingsRepository.refreshSetting(SettingType.DefaultTheme)
                    updateColors = true
                }
            } catch (e: DataProviderException) {
                // data provider errors are ignored
            } catch (e: Exception) {
                Logger.e(LoginSharedViewModel::class.java, "Unexpected exception:", e)
            }
            // Also runs after either catch block, so loading is cleared after any Exception.
            mutableState.update { it.copy(loading = false, updateColors = updateColors) }
        }
    }

    /**
     * Meant to be called once the UI has applied the new colors, so the flag is not acted on
     * again.
     */
    fun colorsUpdated() {
        mutableState.update { it.copy(updateColors = false) }
    }

    fun updateLogo() = viewModelScope.launch {
        val logo = getCoopImageRule()
        // Replaces the whole image state, marking it done and holding the fetched logo.
        mutableState.update { it.copy(coopImageState = ImageState(doneLoading = true, bitmap = logo)) }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked, so a LoginSharedViewModel is returned whatever modelClass
            // asks for.
            val component = SmartHubToothpick.injector
            return LoginSharedViewModel(
                smarthubSettingsRepository = component.getInstance(SmarthubSettingsRepository::class.java),
                getCoopImageRule = component.getInstance(GetCoopImageRule::class.java),
            ) as T
        }
    }
}
