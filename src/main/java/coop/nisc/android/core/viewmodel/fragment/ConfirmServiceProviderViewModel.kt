/*
 * Loads a coop's logo as soon as the view model is created and publishes the progress through
 * LiveData for the screen to observe. The init coroutine first publishes ImageState(false), then
 * awaits GetCoopImageRule with the coop's image resource, and finally publishes ImageState(true,
 * logo). Each update copies the current state, so any other fields are kept. The nested Factory
 * takes the CoopDetail from the caller and pulls the rule from the Toothpick injector, so the view
 * model has to be built through it.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.image.GetCoopImageRule
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.ui.state.ImageState

import kotlinx.coroutines.launch

class ConfirmServiceProviderViewModel(
    val coopDetail: CoopDetail,
    private val getCoopImageRule: GetCoopImageRule
) : ViewModel() {

    private val _liveUiState = MutableLiveData(ConfirmServiceProviderUiState())
    val liveUiState: LiveData<ConfirmServiceProviderUiState> = _liveUiState

    /**
     * Falls back to a fresh default state when the LiveData value is null, so copy() always has a
     * base to work from.
     */
    private val currentState: ConfirmServiceProviderUiState
        get() = _liveUiState.value ?: ConfirmServiceProviderUiState()

    init {
        viewModelScope.launch {
            // Publishes the not-ready image state before the suspending call, so observers see it
            // while the logo loads.
            _liveUiState.value = currentState.copy(coopImageState = ImageState(false))
            val coopLogo = getCoopImageRule(coopDetail.imageResource)
            _liveUiState.value = currentState.copy(coopImageState = ImageState(true, coopLogo))
        }
    }

    /**
     * Only the CoopDetail comes from the caller; the image rule is resolved from the injector each
     * time create() runs.
     */
    class Factory(private val coopDetail: CoopDetail) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val scope = SmartHubToothpick.getInjector()
            val getCoopImageRule = scope.getInstance(GetCoopImageRule::class.java)

            return ConfirmServiceProviderViewModel(
                coopDetail,
                getCoopImageRule
            ) as T
        }
    }
}
