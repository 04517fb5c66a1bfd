package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.repository.contactus.ContactUsOptionsRepository
import coop.nisc.android.core.server.response.DataProviderException

/** The contact-us sections the utility offers for the member's accounts. */
class ContactUsOptionsViewModel : ViewModel() {

    /**
     * Loading, then the stored options or those read from the server for [accounts]; an error
     * when neither can be had. The stored options stand until a session ends, so [forceRefresh]
     * does not fetch them again.
     */
    fun getAllCoopContactUsOptions(
        accounts: ArrayList<Account>,
        @Suppress("UNUSED_PARAMETER") forceRefresh: Boolean,
    ): LiveData<LoadableResource<CoopContactUsOptions>> =
        liveData {
            emit(LoadableResource.loading())
            val options = SmartHubToothpick.getInjector().getInstance(ContactUsOptionsRepository::class.java)
                .getCoopContactUsOptions(accounts)
            emit(options?.let { LoadableResource.success(it) }
                ?: LoadableResource.error(DataProviderException("The contact-us options could not be loaded.")))
        }
}
