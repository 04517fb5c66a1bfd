/*
 * Asks the budget billing provider for an account's monthly amount and sends an enrollment. The
 * amount comes through a liveData made per call. The enrollment result goes to one
 * SingleLiveEvent: it is set to loading on the calling thread, then the outcome is posted from
 * Dispatchers.IO.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.bill.BudgetBillingEnrollment
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.server.provider.BudgetBillingProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.math.BigDecimal

/** An account's budget billing: the monthly amount it would pay and its enrollment. */
class BudgetBillingViewModel : ViewModel() {

    /**
     * A getter, so every use asks the injector again.
     */
    private val provider: BudgetBillingProvider
        get() = SmartHubToothpick.getInjector().getInstance(BudgetBillingProvider::class.java)

    private val liveBudgetBillingEnroll = SingleLiveEvent<LoadableResource<Boolean>>()

    /** The monthly amount the server computes for the account [acctNbr] on budget billing. */
    fun getMonthlyAmountForEnrollment(acctNbr: Long): LiveData<LoadableResource<BigDecimal>> =
        liveData(Dispatchers.IO) {
            emit(LoadableResource.loading())
            try {
                emit(LoadableResource.success(provider.getMonthlyAmountForEnrollment(acctNbr)))
            } catch (e: Exception) {
                emit(LoadableResource.error(e))
            }
        }

    /** The answer to [enrollBudgetBilling], delivered once. */
    fun getLiveBudgetBillingEnroll(): LiveData<LoadableResource<Boolean>> = liveBudgetBillingEnroll

    /** Enrolls the account [acctNbr] in [budgetProgram] for the member [email]; a refusal is an error. */
    fun enrollBudgetBilling(acctNbr: Long, budgetProgram: BudgetProgram, email: String?) {
        // Set through value, so enrollBudgetBilling has to be called on the main thread.
        liveBudgetBillingEnroll.value = LoadableResource.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val result = try {
                // A false answer is treated like a failure, so observers see only success(true) or
                // an error.
                if (provider.enrollBudgetBilling(BudgetBillingEnrollment(acctNbr, budgetProgram, email))) {
                    LoadableResource.success(true)
                } else {
                    LoadableResource.error(IllegalStateException("The account was not enrolled"))
                }
            } catch (e: Exception) {
                LoadableResource.error(e)
            }
            // postValue is needed because this runs on Dispatchers.IO. The outcome follows the
            // loading state set before the launch.
            liveBudgetBillingEnroll.postValue(result)
        }
    }
}
