package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider

/** The service requests the member has sent, newest first, for the screens of one activity. */
class TrackServiceRequestViewModel : ViewModel() {

    private val _pastServiceRequests = MutableLiveData<List<ServiceRequest>>()
    val pastServiceRequests: LiveData<List<ServiceRequest>> = _pastServiceRequests

    private val _liveError = MutableLiveData<Throwable?>()
    val liveError: LiveData<Throwable?> = _liveError

    fun getServiceRequests(username: String, accounts: ArrayList<Account>) {
        viewModelScope.launch {
            try {
                val requests = withContext(Dispatchers.IO) {
                    SmartHubToothpick.getInjector().getInstance(ConvergedContactUsProvider::class.java)
                        .getServiceRequests(username, accounts)
                }
                _pastServiceRequests.value = requests.sortedByDescending { it.createdDate }
            } catch (e: Exception) {
                _liveError.value = e
            }
        }
    }
}
