/*
 * Loads registration parameters for a review screen and reports progress as one-shot background
 * task events. getRegistrationParameters publishes Started, then either Done with the loaded
 * parameters or Error with the caught DisplayableException. The Factory builds the view model with
 * its rule taken from the injector.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.registration.GetRegistrationParametersRule
import coop.nisc.android.core.pojo.utility.RegistrationParameters
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import kotlinx.coroutines.launch

class RegistrationReviewViewModel(
    private val getRegistrationParametersRule: GetRegistrationParametersRule
) : ViewModel() {

    private val _liveRegisteredParametersTask =
        SingleLiveEvent<BackgroundTaskEvent<RegistrationParameters>>()
    /**
     * Read-only view of the private event, so only this class can post to it.
     */
    val liveRegisteredParametersTask: LiveData<BackgroundTaskEvent<RegistrationParameters>> =
        _liveRegisteredParametersTask

    /**
     * Each call launches a separate coroutine in viewModelScope, so overlapping calls can each
     * emit their own Started and result events.
     */
    fun getRegistrationParameters() = viewModelScope.launch {
        _liveRegisteredParametersTask.value = BackgroundTaskEvent.Started
        try {
            val registrationParameters = getRegistrationParametersRule.invoke()
            _liveRegisteredParametersTask.value = BackgroundTaskEvent.Done(registrationParameters)
        } catch (e: DisplayableException) {
            _liveRegisteredParametersTask.value = BackgroundTaskEvent.Error(e)
        }
    }


    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass: it returns a RegistrationReviewViewModel for any request, cast
            // unchecked to T.
            return RegistrationReviewViewModel(SmartHubToothpick.injector.getInstance(GetRegistrationParametersRule::class.java)) as T
        }
    }
}
