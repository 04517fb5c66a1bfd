/*
 * Switches paper bills off through the paperless-bills update rule in viewModelScope, with the
 * rule supplied by the Toothpick-backed factory. Errors are only logged, and no event or value
 * reports the outcome.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.paperlessbills.UpdateAllAccountPaperlessBillsRule
import coop.nisc.android.core.log.impl.Logger
import kotlinx.coroutines.launch

class HomeViewModel(
    private val updateAllAccountPaperlessBillsRule: UpdateAllAccountPaperlessBillsRule
): ViewModel() {

    class Factory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val injector = SmartHubToothpick.getInjector()
            return HomeViewModel(
                injector.getInstance(UpdateAllAccountPaperlessBillsRule::class.java)
            ) as T
        }
    }

    fun turnOffPaperBills() = viewModelScope.launch {
        try {
            // The rule's result is discarded, so callers learn nothing beyond the Job's
            // completion.
            updateAllAccountPaperlessBillsRule(false, null)
        } catch (err: Exception) {
            // The catch covers every Exception, so no failure escapes this coroutine.
            Logger.w(HomeViewModel::class.java, "An error occurred while setting paper bill preference", err)
        }
    }
}
