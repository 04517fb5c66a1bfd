/*
 * Sends a round-up enrollment to the server on the IO dispatcher and reports the outcome through a
 * one-shot LiveData. The loading state is set at once on the caller's thread; the answer is then
 * posted back. A refused enrollment and a thrown exception both end as an error.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.bill.RoundUpEnrollment
import coop.nisc.android.core.server.provider.RoundUpProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** An account's enrollment in the utility's round-up program. */
class RoundUpEnrollmentViewModel : ViewModel() {

    private val _liveEnrollment = SingleLiveEvent<LoadableResource<Boolean>>()

    /** The answer to [enroll], delivered once; a refusal is an error. */
    val liveEnrollment: LiveData<LoadableResource<Boolean>> = _liveEnrollment

    fun enroll(enrollment: RoundUpEnrollment) {
        // Uses setValue, so enroll must be called on the main thread; observers see loading before
        // the background call begins.
        _liveEnrollment.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this block runs on the IO dispatcher. LiveData hands the
            // value to the main thread, where it passes through the overridden setValue and is
            // still delivered once.
            _liveEnrollment.postValue(
                try {
                    val provider = SmartHubToothpick.getInjector().getInstance(RoundUpProvider::class.java)
                    if (provider.enroll(enrollment)) {
                        LoadableResource.success(true)
                    } else {
                        LoadableResource.error(IllegalStateException("The account was not enrolled"))
                    }
                } catch (e: Exception) {
                    LoadableResource.error(e)
                }
            )
        }
    }
}
