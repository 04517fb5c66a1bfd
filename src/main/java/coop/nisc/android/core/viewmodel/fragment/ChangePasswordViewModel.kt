/*
 * The view model handles three ways of changing a password (during registration, while logged in,
 * and for recovery) and also loads registration parameters, reporting everything to the UI through
 * LiveData. Each password flow sets the loading flag to true on the main thread, runs its rule,
 * and then posts either a PasswordChangedEvent or the caught exception. It then sets the loading
 * flag back to false. Loading registration parameters emits Started, then Done or Error, on a
 * separate event stream. Each collaborator is taken from the injector unless one is passed in.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.domain.registration.ChangePasswordForRecoveryRule
import coop.nisc.android.core.domain.registration.ChangePasswordWhileLoggedInRule
import coop.nisc.android.core.domain.registration.ChangePasswordWhileRegisteringRule
import coop.nisc.android.core.domain.registration.GetRegistrationParametersRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.utility.RegistrationParameters
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.usecase.changepassword.ChangePasswordUseCase
import coop.nisc.android.core.viewmodel.BackgroundTaskEvent
import coop.nisc.android.core.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Kotlin evaluates default arguments in order, so each rule default can read the injector
 * parameter declared before it. Tests can pass rules directly and skip the injector.
 */
class ChangePasswordViewModel(
    private val injector: Injector = SmartHubToothpick.injector,
    private val getRegistrationParametersRule: GetRegistrationParametersRule =
        injector.getInstance(GetRegistrationParametersRule::class.java),
    private val changePasswordWhileRegisteringRule: ChangePasswordWhileRegisteringRule =
        injector.getInstance(ChangePasswordWhileRegisteringRule::class.java),
    private val changePasswordWhileLoggedInRule: ChangePasswordWhileLoggedInRule =
        injector.getInstance(ChangePasswordWhileLoggedInRule::class.java),
    private val changePasswordForRecoveryRule: ChangePasswordForRecoveryRule =
        injector.getInstance(ChangePasswordForRecoveryRule::class.java)
) : ViewModel() {

    private val _liveRegisteredParametersTask = SingleLiveEvent<BackgroundTaskEvent<RegistrationParameters>>()
    /**
     * The public property is the same object cast to LiveData, so observers can read events but
     * cannot set them.
     */
    val liveRegisteredParametersTask = _liveRegisteredParametersTask as LiveData<BackgroundTaskEvent<RegistrationParameters>>

    private val _changePasswordLoading = MutableLiveData<Boolean>()
    val changePasswordLoading: LiveData<Boolean> = _changePasswordLoading

    private val _changePasswordResult = MutableLiveData<PasswordChangedEvent>()
    val changePasswordResult: LiveData<PasswordChangedEvent> = _changePasswordResult

    private val _changePasswordError = MutableLiveData<Exception>()
    val changePasswordError = _changePasswordError as LiveData<Exception>

    /**
     * Carries no data; its arrival alone signals that a change succeeded.
     */
    object PasswordChangedEvent

    /**
     * viewModelScope runs on the main dispatcher, so setting value directly is allowed here. Only
     * DisplayableException becomes an Error event; any other exception leaves the coroutine
     * without a Done or Error event.
     */
    fun getRegistrationParameters() = viewModelScope.launch {
        _liveRegisteredParametersTask.value = BackgroundTaskEvent.Started
        try {
            val parameters = getRegistrationParametersRule.invoke()
            _liveRegisteredParametersTask.value =
                BackgroundTaskEvent.Done(
                    parameters
                )
        }
        catch (e: DisplayableException) {
            _liveRegisteredParametersTask.value = BackgroundTaskEvent.Error(e)
        }
    }

    /**
     * Runs on the IO dispatcher so the rule call stays off the main thread. LiveData.value may
     * only be set on the main thread, so the loading flag switches context for it, while the
     * result and error use postValue, which works from any thread.
     */
    fun changePasswordWhileRegistering(
        newPassword: String,
        twoFactorCode: String,
        requiresTwoFactor: Boolean
    ) = viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                _changePasswordLoading.value = true
            }
            try {
                changePasswordWhileRegisteringRule.invoke(newPassword, twoFactorCode, requiresTwoFactor)
                _changePasswordResult.postValue(PasswordChangedEvent)
            } catch (e: Exception) {
                Logger.e(ChangePasswordViewModel::class.java, e.message, e)
                _changePasswordError.postValue(e)
            }
            withContext(Dispatchers.Main) {
                _changePasswordLoading.value = false
            }
        }

    fun changePasswordWhileLoggedIn(newPassword: String) = viewModelScope.launch(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
            _changePasswordLoading.value = true
        }
        try {

            // The rule is cast to ChangePasswordUseCase before it is called. If the cast fails,
            // the resulting ClassCastException is caught below and reported like any other error.
            val cpuc = changePasswordWhileLoggedInRule as ChangePasswordUseCase
            cpuc.invoke(newPassword)

            _changePasswordResult.postValue(PasswordChangedEvent)
        } catch (e: Exception) {
            Logger.e(ChangePasswordViewModel::class.java, e.message, e)
            _changePasswordError.postValue(e)
        }
        withContext(Dispatchers.Main) {
            _changePasswordLoading.value = false
        }
    }

    fun changePasswordForRecovery(
        newPassword: String,
        twoFactorCode: String,
        registrationSubmission: RegistrationSubmission
    ) = viewModelScope.launch {
        withContext(Dispatchers.Main) {
            _changePasswordLoading.value = true
        }
        try {
            changePasswordForRecoveryRule.invoke(newPassword, twoFactorCode, registrationSubmission)
            _changePasswordResult.postValue(PasswordChangedEvent)
        } catch (e: Exception) {
            Logger.e(ChangePasswordViewModel::class.java, e.message, e)
            _changePasswordError.postValue(e)
        }
        withContext(Dispatchers.Main) {
            _changePasswordLoading.value = false
        }
    }

    /**
     * Repeats the loading, result, error and reset sequence that the three public flows spell out.
     * Because it is inline, the non-suspend lambda can still call suspend functions from the
     * caller's coroutine.
     */
    private suspend inline fun changePassword(changePasswordRequest: () -> Unit) {
        withContext(Dispatchers.Main) {
            _changePasswordLoading.value = true
        }
        try {
            changePasswordRequest()
            _changePasswordResult.postValue(PasswordChangedEvent)
        } catch (e: Exception) {
            Logger.e(ChangePasswordViewModel::class.java, e.message, e)
            _changePasswordError.postValue(e)
        }
        withContext(Dispatchers.Main) {
            _changePasswordLoading.value = false
        }
    }
}
