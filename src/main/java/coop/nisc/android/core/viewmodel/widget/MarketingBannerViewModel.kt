/*
 * Turns the marketing banner data stream from the rule into a UI state for the banner widget, and
 * passes navigation events on to the banner counter repository. The rule's flow is mapped and
 * shared as a StateFlow in viewModelScope, which reads Hidden before any data arrives. The nested
 * Factory gets both dependencies from the Toothpick injector.
 */
package coop.nisc.android.core.viewmodel.widget

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.marketing.GenerateMarketingBannerDataRule
import coop.nisc.android.core.pojo.marketing.MarketingBannerData
import coop.nisc.android.core.repository.marketing.MarketingBannerCounterRepository
import coop.nisc.android.core.ui.widget.MarketingBanner.UiState
import coop.nisc.android.core.util.defaultSharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MarketingBannerViewModel(
    generateMarketingBannerDataRule: GenerateMarketingBannerDataRule,
    private val marketingBannerCounterRepository: MarketingBannerCounterRepository
) : ViewModel() {

    /**
     * A null emission from the rule maps to Hidden.
     */
    internal val uiBannerState: StateFlow<UiState> = generateMarketingBannerDataRule.invoke()
        .map { data ->
            data?.toUiState() ?: UiState.Hidden
        }.stateIn(
            scope = viewModelScope,
            started = defaultSharingStarted,
            initialValue = UiState.Hidden
        )

    fun notifyBannerCounterOfNavigation() {
        // Runs in viewModelScope, so the notification is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            marketingBannerCounterRepository.notifyNavigation()
        }
    }

    /**
     * An image wins over text: data with both an image and alt text gives Image, carrying the alt
     * text along. Text alone must be non-blank, so "  " gives Hidden.
     */
    private fun MarketingBannerData.toUiState(): UiState {
        return when {
            image != null -> UiState.Image(
                image = image,
                altText = altText,
                action = action
            )

            !altText.isNullOrBlank() -> UiState.Text(
                altText = altText,
                action = this.action
            )

            else -> UiState.Hidden
        }
    }

    class Factory : ViewModelProvider.Factory {
        private val injector by lazy { SmartHubToothpick.getInjector() }
        /**
         * modelClass is not checked; each call returns a new MarketingBannerViewModel cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MarketingBannerViewModel(
                generateMarketingBannerDataRule = injector.getInstance(GenerateMarketingBannerDataRule::class.java),
                marketingBannerCounterRepository = injector.getInstance(MarketingBannerCounterRepository::class.java)
            ) as T
        }
    }
}
