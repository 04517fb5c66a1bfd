/*
 * Runs every two-factor request through the shared load helper on the injected dispatcher, so each
 * LiveData goes to loading and then to success or error. Saves, verifications, resends and deletes
 * report through SingleLiveEvent, so a resubscribing screen does not replay them. The TOTP key,
 * contact and login message use plain LiveData, which keeps its last value. Answers for
 * requiresTwoFactor and the login message are kept in maps owned by this instance, and the TOTP
 * key is read back from its own LiveData. Each of these is handed out again unless forceRefresh is
 * set.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.two_factor_auth.TwoFactorContact
import coop.nisc.android.core.server.provider.TwoFactorAuthProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Two-factor authentication: the code sent at log-in or before a password change, the member's
 * contact (an email verified with the code sent to it, or an authenticator app (TOTP)) and its
 * deletion. Answers already loaded by this view model are handed out again
 * unless [forceRefresh] asks for the server.
 */
class TwoFactorAuthViewModel(
    private val twoFactorAuthProvider: TwoFactorAuthProvider =
        SmartHubToothpick.injector.getInstance(TwoFactorAuthProvider::class.java),
    private val ioDispatcher: CoroutineDispatcher =
        SmartHubToothpick.injector.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java)
) : ViewModel() {

    /**
     * Plain LiveData, so the last key survives resubscription; getTotpKey reads its Success value
     * back as its cache.
     */
    private val _liveTotpKey = MutableLiveData<LoadableResource<String>>()
    val liveTotpKey: LiveData<LoadableResource<String>> = _liveTotpKey

    private val _liveSaveAndVerifyTOTP = SingleLiveEvent<LoadableResource<Boolean>>()
    val liveSaveAndVerifyTOTP: LiveData<LoadableResource<Boolean>> = _liveSaveAndVerifyTOTP

    private val _liveResendCode = SingleLiveEvent<LoadableResource<Unit>>()
    val liveResendCode: LiveData<LoadableResource<Unit>> = _liveResendCode

    private val _liveGetTwoFactorLoginMessage = MutableLiveData<LoadableResource<String>>()
    val liveGetTwoFactorLoginMessage: LiveData<LoadableResource<String>> = _liveGetTwoFactorLoginMessage

    private val _liveTwoFactorContact = MutableLiveData<LoadableResource<TwoFactorContact?>>()
    val liveTwoFactorContact: LiveData<LoadableResource<TwoFactorContact?>> = _liveTwoFactorContact

    private val _liveSaveContact = SingleLiveEvent<LoadableResource<Unit>>()
    val liveSaveContact: LiveData<LoadableResource<Unit>> = _liveSaveContact

    private val _liveVerifyContact = SingleLiveEvent<LoadableResource<Boolean>>()
    val liveVerifyContact: LiveData<LoadableResource<Boolean>> = _liveVerifyContact

    private val _liveDeleteContact = SingleLiveEvent<LoadableResource<Unit>>()
    val liveDeleteContact: LiveData<LoadableResource<Unit>> = _liveDeleteContact

    /**
     * Concurrent maps are used because entries are written inside the load calls on the IO
     * dispatcher and read on the main thread. The key pairs the user with isLogin because the
     * answer is asked for separately at log-in and otherwise.
     */
    private val requiresTwoFactorAnswers = ConcurrentHashMap<Pair<String, Boolean>, Boolean>()
    private val loginMessages = ConcurrentHashMap<String, String>()

    /** A new authenticator key, pending until [saveAndVerifyTOTP] confirms it. */
    fun getTotpKey(forceRefresh: Boolean) {
        // Only a Success with non-null data counts as loaded. A loading or error state fetches a
        // new key.
        val loaded = (_liveTotpKey.value as? LoadableResource.Success)?.data
        if (loaded != null && !forceRefresh) {
            // The key is set again even though it is unchanged, so current observers are notified
            // once more.
            _liveTotpKey.value = LoadableResource.success(loaded)
        } else {
            load(_liveTotpKey) { twoFactorAuthProvider.getTOTPCode() }
        }
    }

    /** Activates the authenticator [twoFactorContact] when [verificationCode] fits its key. */
    fun saveAndVerifyTOTP(user: String, verificationCode: String, twoFactorContact: TwoFactorContact) {
        load(_liveSaveAndVerifyTOTP) { twoFactorAuthProvider.saveAndVerifyTOTP(user, verificationCode, twoFactorContact) }
    }

    /** The contact [user] receives codes at; NULL as its type when none is set up. */
    fun getTwoFactorContact(user: String) {
        // The LiveData type allows a null contact, and success passes it through as it is.
        load(_liveTwoFactorContact) { twoFactorAuthProvider.getTwoFactorContact(user) }
    }

    /** Saves [twoFactorContact] for [user]; the server sends it a code that [verifyContact] checks. */
    fun saveContact(user: String, twoFactorContact: TwoFactorContact) {
        load(_liveSaveContact) { twoFactorAuthProvider.saveContact(user, twoFactorContact) }
    }

    /** Whether [verificationCode] is the code sent to the saved contact (which then becomes [user]'s). */
    fun verifyContact(user: String, verificationCode: String) {
        load(_liveVerifyContact) { twoFactorAuthProvider.verifyContact(user, verificationCode) }
    }

    /** Deletes [user]'s [twoFactorContact]. */
    fun deleteContact(user: String, twoFactorContact: TwoFactorContact) {
        load(_liveDeleteContact) { twoFactorAuthProvider.deleteContact(user, null, twoFactorContact) }
    }

    /** Whether [user] must enter a code (at log-in when [isLogin]). */
    fun requiresTwoFactor(user: String, isLogin: Boolean, forceRefresh: Boolean): LiveData<LoadableResource<Boolean>> {
        // A new LiveData is created per call, so each caller observes only its own answer.
        val result = MutableLiveData<LoadableResource<Boolean>>()
        val key = user to isLogin
        val known = requiresTwoFactorAnswers[key]
        if (known != null && !forceRefresh) {
            result.value = LoadableResource.success(known)
        } else {
            // The answer is stored only after the provider returns. A failed call leaves the map
            // as it was, so the next call without forceRefresh asks the server again if no earlier
            // answer exists.
            load(result) { twoFactorAuthProvider.requiresTwoFactor(user, isLogin).also { requiresTwoFactorAnswers[key] = it } }
        }
        return result
    }

    /** Sends [user] a new code, replacing the last one. */
    fun resendCode(user: String) {
        load(_liveResendCode) { twoFactorAuthProvider.resendCode(user) }
    }

    /** The text telling [user] where the code was sent. */
    fun getTwoFactorLoginMessage(user: String, forceRefresh: Boolean) {
        val known = loginMessages[user]
        if (known != null && !forceRefresh) {
            _liveGetTwoFactorLoginMessage.value = LoadableResource.success(known)
        } else {
            // As with requiresTwoFactor, only a returned message is stored. A failed refresh keeps
            // any earlier message for later calls.
            load(_liveGetTwoFactorLoginMessage) { twoFactorAuthProvider.getTwoFactorLoginMessage(user).also { loginMessages[user] = it } }
        }
    }

    /**
     * Binds the constructor's dispatcher so every call above runs its provider call off the main
     * thread; passing another dispatcher in changes where all of them run.
     */
    private fun <T> load(liveData: MutableLiveData<LoadableResource<T>>, call: suspend () -> T) = load(liveData, ioDispatcher, call)
}
