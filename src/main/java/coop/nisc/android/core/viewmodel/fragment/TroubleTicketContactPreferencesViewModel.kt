/*
 * Submits a trouble ticket, either a TroubleTicket or a TmsTroubleTicketRequest, through an
 * injected SubmitTroubleTicketRule and reports its progress as LiveData events. Both submit
 * overloads funnel into emitStatus, which runs the submission in viewModelScope and posts each
 * state to a private event holder that observers read through liveSubmitTicketTask. The Factory
 * builds the ViewModel with the rule fetched from the SmartHubToothpick injector.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.domain.contact.troubleticket.SubmitTroubleTicketRule
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TroubleTicketContactPreferencesViewModel(private val submitTroubleTicketRule: SubmitTroubleTicketRule) : ViewModel() {
    /**
     * Written only from the emitStatus coroutine, which viewModelScope runs on the main thread, so
     * assigning value directly is allowed.
     */
    private val _liveSubmitTicketTask = SingleLiveEvent<BackgroundTaskEvent<Long>>()

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val injector: Injector = SmartHubToothpick.injector
            // modelClass is not checked, so the cast holds only when the provider asks for this
            // ViewModel type.
            return TroubleTicketContactPreferencesViewModel(injector.getInstance(SubmitTroubleTicketRule::class.java)) as T
        }
    }

    val liveSubmitTicketTask: LiveData<BackgroundTaskEvent<Long>> = _liveSubmitTicketTask

    fun submit(ticket: TroubleTicket) {
        emitStatus { submitTroubleTicketRule.invoke(ticket) }
    }

    fun submit(ticket: TmsTroubleTicketRequest) {
        emitStatus { submitTroubleTicketRule.invoke(ticket) }
    }

    // Reports Started, then Done with the submitted ticket id, or Error if the submission fails with a displayable error.
    private inline fun emitStatus(crossinline submitBlock: suspend () -> Long): Job {
        // The launched job is cancelled when the ViewModel is cleared, so no later event is posted
        // after that.
        return viewModelScope.launch {
            _liveSubmitTicketTask.value = BackgroundTaskEvent.Started
            try {
                val result = submitBlock()
                _liveSubmitTicketTask.value = BackgroundTaskEvent.Done(result)
            } catch (e: DisplayableException) {
                _liveSubmitTicketTask.value = BackgroundTaskEvent.Error(e)
            }
        }
    }
}
