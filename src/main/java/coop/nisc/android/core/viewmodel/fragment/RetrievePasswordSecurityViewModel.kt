/*
 * Runs the password-retrieval rule for a registration submission on the view model's coroutine
 * scope and reports each attempt to observers as background task events. Observers see Started
 * first, then either Done or Error. The Factory supplies the rule from the injector.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.domain.registration.RetrievePasswordRule
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RetrievePasswordSecurityViewModel(
    private val retrievePasswordRule: RetrievePasswordRule
) : ViewModel() {

    /**
     * Only this class writes the events. Observers get the read-only LiveData below.
     */
    private val _liveRetrievePasswordTask = SingleLiveEvent<BackgroundTaskEvent<RegistrationSubmission>>()
    val liveRetrievePasswordTask: LiveData<BackgroundTaskEvent<RegistrationSubmission>> = _liveRetrievePasswordTask

    /**
     * Returns the launched Job so callers can wait for the attempt or cancel it. Only a
     * DisplayableException becomes an Error event, and any other exception is not caught here.
     */
    fun retrievePassword(submission: RegistrationSubmission): Job {
        return viewModelScope.launch {
            _liveRetrievePasswordTask.value = BackgroundTaskEvent.Started
            try {
                retrievePasswordRule.invoke(submission)
                // Done is set only after the rule returns without throwing, and it carries back
                // the same submission that was passed in.
                _liveRetrievePasswordTask.value = BackgroundTaskEvent.Done(submission)
            } catch (e: DisplayableException) {
                _liveRetrievePasswordTask.value = BackgroundTaskEvent.Error(e)
            }
        }
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this view model, resolving the rule from the
         * injector at creation time.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val injector: Injector = SmartHubToothpick.getInjector()
            return RetrievePasswordSecurityViewModel(
                retrievePasswordRule = injector.getInstance(RetrievePasswordRule::class.java)
            ) as T
        }
    }
}
