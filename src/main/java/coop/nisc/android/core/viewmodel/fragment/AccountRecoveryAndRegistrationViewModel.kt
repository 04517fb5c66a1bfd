/*
 * Looks up an account's available security fields on the IO dispatcher and reports the lookup
 * through a one-shot event: Started, then Done with a Registration, or Error. Only
 * DataProviderException is caught; it is turned into a displayable error, with the
 * account-not-found message resource passed along.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.provider.RegistrationProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Finds the account the member named (number and last name) and what it can answer, as the
 * [Registration] the next step works on.
 */
class AccountRecoveryAndRegistrationViewModel(
    private val registrationProvider: RegistrationProvider =
        SmartHubToothpick.injector.getInstance(RegistrationProvider::class.java)
) : ViewModel() {

    /**
     * A SingleLiveEvent, so a screen that subscribes again does not replay a finished lookup.
     */
    private val _liveAccountLookupTask = SingleLiveEvent<BackgroundTaskEvent<Registration>>()
    val liveAccountLookupTask: LiveData<BackgroundTaskEvent<Registration>> = _liveAccountLookupTask

    /** Started, then Done with the registration, or Error (no such account: account not found). */
    fun lookUpAccount(accountNumber: String, lastName: String, email: String?, systemOfRecord: SystemOfRecord) =
        viewModelScope.launch {
            // Set on the main thread before the IO call, so the screen can show progress at once.
            _liveAccountLookupTask.value = BackgroundTaskEvent.Started
            try {
                val fields = withContext(Dispatchers.IO) {
                    registrationProvider.getAvailableSecurityFields(accountNumber, lastName, email, systemOfRecord)
                }
                // Built on the main thread from the fetched fields plus the values the member
                // entered; the fifth argument is null.
                _liveAccountLookupTask.value = BackgroundTaskEvent.Done(
                    Registration(fields, accountNumber, lastName, email, null, systemOfRecord)
                )
            } catch (e: DataProviderException) {
                _liveAccountLookupTask.value = BackgroundTaskEvent.Error(
                    e.toDisplayableException(R.string.registration_dialog_msg_registration_account_not_found)
                )
            }
        }
}
