/*
 * Loads contact options and publishes them to the UI through a single-delivery live event.
 * getContactOptions launches a coroutine in viewModelScope that posts a loading state first, then
 * either the repository result or the caught error.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.repository.contactus.ContactOptionRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContactOptionsViewModel : ViewModel() {
    private val contactOptionRepository =
        SmartHubToothpick.getInjector().getInstance(ContactOptionRepository::class.java)

    val liveContactOptions: SingleLiveEvent<LoadableResource<List<ContactOption?>?>?> =
        SingleLiveEvent()

    /**
     * Any Throwable from the repository call becomes an error state, not a crash. The returned Job
     * lets the caller cancel the load or wait for it.
     */
    fun getContactOptions(): Job = viewModelScope.launch {
        liveContactOptions.value = LoadableResource.loading()
        try {
            liveContactOptions.value = LoadableResource.success(contactOptionRepository.get())
        } catch (e: Throwable) {
            liveContactOptions.value = LoadableResource.error(e)
        }
    }

}
