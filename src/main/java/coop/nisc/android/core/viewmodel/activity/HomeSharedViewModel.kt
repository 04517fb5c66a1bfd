/*
 * Keeps the home screen's UI state in LiveData backed by a SavedStateHandle, so the state can be
 * restored after the ViewModel is recreated, and runs one-time startup work on viewModelScope.
 * Theme setup and custom prompt loading first check the stored state and return early once their
 * part is filled in; otherwise they call their rule and write back a copy with that field changed.
 * Downloading contact options runs on its own and never touches the state. The Factory builds the
 * ViewModel from injector-supplied rules and a handle made from the creation extras.
 */
package coop.nisc.android.core.viewmodel.activity

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.contactus.DownloadContactOptionsRule
import coop.nisc.android.core.domain.customprompt.GetCustomPromptInfoRule
import coop.nisc.android.core.domain.theme.InitializeProviderThemeRule
import coop.nisc.android.core.pojo.customprompt.CustomPromptData
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Key for the state in the handle; changing it means state saved under the old key is no longer
 * found.
 */
private const val HOME_SCREEN_UI_STATE = "savedHomeUiState"

class HomeSharedViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val initializeProviderThemeRule: InitializeProviderThemeRule,
    private val getCustomPromptInfoRule: GetCustomPromptInfoRule,
    private val downloadContactOptionsRule: DownloadContactOptionsRule
) : ViewModel() {

    /**
     * The default below is used only when the handle has no value stored under the key.
     */
    private val _homeScreenUiState = savedStateHandle.getLiveData(
        HOME_SCREEN_UI_STATE,
        HomeScreenUiState(
            themeInitStatus = ThemeInitStatus.LOADING,
            isDialogsSeen = false,
            customPromptData = null
        )
    )
    val homeScreenUiState: LiveData<HomeScreenUiState> = _homeScreenUiState

    private var initCustomPromptDataJob: Job? = null

    fun initHomeScreenState() = viewModelScope.launch {
        initProviderTheme()
    }

    fun fetchCustomPromptData() {
        // A second call while a fetch is still running does nothing; once that job finishes, a new
        // call launches again.
        if (initCustomPromptDataJob?.isActive == true) return
        // Undispatched, so that the body's check runs before the job it is in is recorded as active.
        initCustomPromptDataJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            initCustomPromptSettings()
        }
    }

    fun setDialogsSeen() {
        // Copies the current value, so the theme status and prompt data are kept as they are.
        _homeScreenUiState.value = homeScreenUiState.value?.copy(
            isDialogsSeen = true
        )
    }

    suspend fun initProviderTheme() {
        when {
            // NEW_THEME and DONE both count as done, so the rule runs only while the status is
            // LOADING.
            homeScreenUiState.value?.themeInitStatus?.isDone() == true -> return
            else -> {
                val isTheme = initializeProviderThemeRule.invoke()
                _homeScreenUiState.value = homeScreenUiState.value?.copy(
                    themeInitStatus = if (isTheme) ThemeInitStatus.NEW_THEME else ThemeInitStatus.DONE
                )
            }
        }
    }

    suspend fun initCustomPromptSettings() {
        when {
            // If the rule returned null, nothing counts as loaded, and the next call fetches
            // again.
            homeScreenUiState.value?.customPromptData != null -> return
            // When reached from fetchCustomPromptData, the field still holds the earlier job,
            // which that method already found inactive.
            initCustomPromptDataJob?.isActive == true -> return
            else -> {
                val data = getCustomPromptInfoRule.invoke()
                _homeScreenUiState.value = homeScreenUiState.value?.copy(
                    customPromptData = data
                )
            }
        }
    }

    fun loadContactUsOptions() = viewModelScope.launch {
        downloadContactOptionsRule.invoke()
    }

    @Parcelize
    data class HomeScreenUiState(
        val themeInitStatus: ThemeInitStatus,
        val isDialogsSeen: Boolean = false,
        val customPromptData: CustomPromptData? = null
    ) : Parcelable

    @Parcelize
    enum class ThemeInitStatus : Parcelable {
        LOADING, NEW_THEME, DONE;

        /**
         * Compares by declaration order: LOADING is first, so NEW_THEME and DONE return true.
         */
        fun isDone() = this > LOADING
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val injector = SmartHubToothpick.getInjector()
            return HomeSharedViewModel(
                extras.createSavedStateHandle(),
                injector.getInstance(InitializeProviderThemeRule::class.java),
                injector.getInstance(GetCustomPromptInfoRule::class.java),
                injector.getInstance(DownloadContactOptionsRule::class.java)
            ) as T
        }
    }
}
