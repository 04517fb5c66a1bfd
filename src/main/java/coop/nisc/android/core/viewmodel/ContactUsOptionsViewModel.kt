/*
 * Delegates the loading of contact-us options to a private BaseActivityViewModel, so this screen
 * and the frame use the same repository call.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions

/** The contact-us sections the utility offers for the member's accounts. */
class ContactUsOptionsViewModel : ViewModel() {

    /**
     * Built with its constructor, not through a ViewModel provider. Only its liveData-builder
     * method is used, and that method does not depend on viewModelScope.
     */
    private val frame = BaseActivityViewModel()

    /** Loaded as the screen frame loads them ([BaseActivityViewModel.getAllCoopContactUsOptions]). */
    fun getAllCoopContactUsOptions(accounts: ArrayList<Account>, forceRefresh: Boolean): LiveData<LoadableResource<CoopContactUsOptions>> =
        frame.getAllCoopContactUsOptions(accounts, forceRefresh)
}
