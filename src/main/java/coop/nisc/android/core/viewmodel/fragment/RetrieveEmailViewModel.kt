/*
 * Submits an email-recovery request and reports its progress as one-shot background task events.
 * recoverEmail publishes Started, then either Done or Error with the caught DisplayableException.
 * The Factory builds the view model with its rule taken from the injector.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.registration.RecoverEmailRule
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import kotlinx.coroutines.launch

class RetrieveEmailViewModel(
    private val recoverEmailRule: RecoverEmailRule
) : ViewModel() {

    private val _liveRecoverEmailTask =
        SingleLiveEvent<BackgroundTaskEvent<RegistrationSubmission>>()
    /**
     * Read-only view of the private event, so only this class can post to it.
     */
    val liveRecoverEmailTask: LiveData<BackgroundTaskEvent<RegistrationSubmission>> =
        _liveRecoverEmailTask

    /**
     * Done carries the same submission that was passed in, not a value returned by the rule, so
     * observers get back what they sent.
     */
    fun recoverEmail(submission: RegistrationSubmission) = viewModelScope.launch {
        _liveRecoverEmailTask.value = BackgroundTaskEvent.Started
        try {
            recoverEmailRule.invoke(submission)
            _liveRecoverEmailTask.value = BackgroundTaskEvent.Done(submission)
        } catch (e: DisplayableException) {
            _liveRecoverEmailTask.value = BackgroundTaskEvent.Error(e)
        }
    }

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a RetrieveEmailViewModel whatever modelClass asks for, cast unchecked to T.
            return RetrieveEmailViewModel(SmartHubToothpick.injector.getInstance(RecoverEmailRule::class.java)) as T
        }
    }
}
