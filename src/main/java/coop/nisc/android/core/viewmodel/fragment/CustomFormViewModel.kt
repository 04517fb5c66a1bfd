/*
 * Submits a custom contact form for an account and service location through SubmitCustomFormRule
 * and reports the outcome on liveSubmitCustomFormTask. Each call to submit launches a coroutine
 * that posts Started, awaits the rule, and then posts Done(null) on success or Error carrying the
 * DisplayableException. Nothing tracks earlier submissions, so repeated calls run as independent
 * jobs and their events arrive in whatever order those jobs finish. The Factory resolves the rule
 * from the Toothpick injector.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.contact.generalinquiry.SubmitCustomFormRule
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.SingleLiveEvent

import java.util.Date

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CustomFormViewModel(
    private val submitCustomFormRule: SubmitCustomFormRule
) : ViewModel() {

    private val _liveSubmitCustomFormTask = SingleLiveEvent<BackgroundTaskEvent<*>>()
    val liveSubmitCustomFormTask: LiveData<BackgroundTaskEvent<*>> = _liveSubmitCustomFormTask

    /**
     * All arguments are passed to the rule unchanged, including a null neededBy; the returned Job
     * lets callers wait for or cancel the submission.
     */
    fun submit(
        account: Account,
        serviceLocation: ServiceLocation,
        contactOption: ContactOption,
        controlEntries: Map<Int, String>,
        neededBy: Date?
    ): Job = viewModelScope.launch {
        // Posted before the suspending call, so observers see the submission as in progress while
        // the rule runs.
        _liveSubmitCustomFormTask.value = BackgroundTaskEvent.Started
        try {
            submitCustomFormRule(
                account,
                serviceLocation,
                contactOption,
                controlEntries,
                neededBy
            )
            // The event carries null because the rule's return value is not used here.
            _liveSubmitCustomFormTask.value = BackgroundTaskEvent.Done(null)
        } catch (e: DisplayableException) {
            // Only DisplayableException is turned into an Error event; any other exception escapes
            // this coroutine uncaught.
            _liveSubmitCustomFormTask.value = BackgroundTaskEvent.Error(e)
        }
    }

    /**
     * The rule is resolved from the injector on every create() call and passed to the view model
     * by name.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val scope = SmartHubToothpick.getInjector()
            val submitCustomFormRule = scope.getInstance(SubmitCustomFormRule::class.java)

            return CustomFormViewModel(
                submitCustomFormRule = submitCustomFormRule
            ) as T
        }
    }
}
