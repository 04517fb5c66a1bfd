/*
 * Lets a screen apply a paper-bill choice through the paperless-bills update rule, reporting the
 * outcome as events on the Otto bus rather than as a return value. The nested factory takes the
 * bus and the rule from the Toothpick injector, so instances should come from that factory. Each
 * call to setPaperBillChoice starts its own coroutine in viewModelScope. Success posts the rule's
 * responses, and any other exception except cancellation posts a failure event.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.squareup.otto.Bus
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.paperlessbills.UpdateAllAccountPaperlessBillsRule
import coop.nisc.android.core.event.paperbills.UpdatePaperBillsSucceededEvent
import coop.nisc.android.core.event.paperbills.UpdatePaperlessBillsFailedEvent
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.server.response.DataProviderException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class HomeScreenPaperlessBillingViewModel(
    private val bus: Bus,
    private val updateAllAccountPaperlessBillsRule: UpdateAllAccountPaperlessBillsRule
): ViewModel() {

    class Factory: ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always builds this view model, cast unchecked to the requested
         * type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val injector = SmartHubToothpick.getInjector()
            return HomeScreenPaperlessBillingViewModel(
                injector.getInstance(Bus::class.java),
                injector.getInstance(UpdateAllAccountPaperlessBillsRule::class.java)
            ) as T
        }
    }

    /**
     * The nullable choice is passed to the rule unchanged, and the returned Job lets callers wait
     * for or cancel the update.
     */
    fun setPaperBillChoice(paperBillsOn: Boolean?) = viewModelScope.launch {
        try {
            val updateResponses = updateAllAccountPaperlessBillsRule.invoke(paperBillsOn, null)
            bus.post(UpdatePaperBillsSucceededEvent(updateResponses))
        } catch (err: Exception) {
            // Let coroutine cancellation propagate instead of reporting it as a failure
            if (err is CancellationException) {
                throw err
            }
            // DataProviderException is left unlogged, but it still reaches the failure event below
            // like any other error.
            if(err !is DataProviderException) {
                logError(err)
            }
            bus.post(UpdatePaperlessBillsFailedEvent())
        }
    }

    private fun logError(err: Exception) {
        Logger.w(HomeScreenPaperlessBillingViewModel::class.java, "An error occurred while setting paper bill preference", err)
    }
}
