/*
 * Loads the outage terms when the contact confirmation screen's view model is created and exposes
 * loading, pending terms and error as one UI state flow. Terms are fetched only for an "oms"
 * option with no callback number. The screen clears termsRequest and error through termsShown and
 * errorShown after displaying them. It hands accepted terms to acceptTerms, which records them
 * through the repository.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.terms.TermsAndConditionsSettings
import coop.nisc.android.core.pojo.terms.TermsAndConditionsTypes
import coop.nisc.android.core.repository.terms.TermsAndConditionsRepository
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.fragment.SendContactConfirmationFragment
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SendContactConfirmationViewModel(
    private val contactOption: ContactOption,
    private val callbackNumber: String?,
    private val termsAndConditionsRepo: TermsAndConditionsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(SendContactConfirmationFragment.UiState())
    val uiState: StateFlow<SendContactConfirmationFragment.UiState> = _uiState.asStateFlow()

    /**
     * Runs once per view model instance, and isLoading stays true until the fetch ends. A
     * DisplayableException ends loading and stores the error instead of terms.
     */
    init {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            try {
                val terms = getTerms()
                _uiState.update { it.copy(isLoading = false, termsRequest = terms) }
            } catch (e: DisplayableException) {
                _uiState.update { it.copy(isLoading = false, error = e) }
            }
        }
    }

    /**
     * Example: type "oms" with a null callbackNumber gives true. The same type with any callback
     * number, or any other type, gives false, so no terms are requested.
     */
    private val isTermsCheckNeeded: Boolean
        get() = contactOption.type == "oms" && callbackNumber == null

    /**
     * Resetting termsRequest to null keeps the same terms from being shown again when the state is
     * collected again.
     */
    fun termsShown() {
        _uiState.update { it.copy(termsRequest = null) }
    }

    fun errorShown() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * A null list records nothing. The returned Job lets callers wait for the save.
     */
    fun acceptTerms(terms: List<TermsAndConditionsSettings>?): Job {
        return viewModelScope.launch {
            terms?.let {
                termsAndConditionsRepo.acceptTerms(it)
            }
        }
    }

    // Returns the outage terms only when they still have to be shown for this contact option.
    private suspend fun getTerms(): TermsAndConditionsSettings? {
        // The lazy start means the repository is called only if await runs, which happens only
        // when the terms check is needed.
        val terms = viewModelScope.async(start = CoroutineStart.LAZY) {
            termsAndConditionsRepo.get(TermsAndConditionsTypes.OUTAGE)
        }

        return if (isTermsCheckNeeded) {
            if (terms.await().shouldDisplayTerms()) {
                // Awaiting the finished Deferred again returns the same result without a second
                // fetch.
                terms.await()
            } else {
                null
            }
        } else {
            null
        }
    }

    class Factory(
        private val contactOption: ContactOption,
        private val callbackNumber: String?
    ) : ViewModelProvider.Factory {
        /**
         * Lazy, so the injector is looked up on the first create call rather than when the factory
         * is built.
         */
        private val injector: Injector by lazy { SmartHubToothpick.getInjector() }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SendContactConfirmationViewModel(
                contactOption = contactOption,
                callbackNumber = callbackNumber,
                termsAndConditionsRepo = injector.getInstance(TermsAndConditionsRepository::class.java)
            ) as T
        }
    }
}
