/*
 * Connects the model controller framework to AccountRetrievalModel. The three flags and the filter
 * in Parameters become the arguments of getAccounts, and the base class delivers the result on the
 * main thread.
 */
package coop.nisc.android.core.accounts

import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilObject
import kotlinx.parcelize.Parcelize
import javax.inject.Inject

/** Reads the member's accounts through [AccountRetrievalModel] off the main thread. */
class AccountRetrievalModelController @Inject constructor(val model: AccountRetrievalModel) :
    BaseModelController<AccountRetrievalModelController.Parameters, AccountRetrievalResult>() {

    /**
     * The fifth argument of getAccounts is always null from here.
     */
    @Throws(DataProviderException::class)
    override fun invokeModel(parameters: Parameters): AccountRetrievalResult =
        model.getAccounts(
            parameters.forceRefresh,
            parameters.displayByServiceType,
            parameters.checkForRecurringPayments,
            parameters.filterServiceTypes,
            null
        )

    @Parcelize
    class Parameters(
        val forceRefresh: Boolean,
        val displayByServiceType: Boolean,
        val checkForRecurringPayments: Boolean,
        val filterServiceTypes: List<String>?,
    ) : BaseModelController.Parameters() {

        // Compares all four fields. filterServiceTypes uses List equality, so element order
        // matters and two null filters match.
        override fun doEquals(obj: Any?): Boolean =
            obj is Parameters && forceRefresh == obj.forceRefresh && displayByServiceType == obj.displayByServiceType
                && checkForRecurringPayments == obj.checkForRecurringPayments && filterServiceTypes == obj.filterServiceTypes

        // Hashes the same fields that doEquals compares, so equal parameters get equal hash codes.
        override fun doHashCode(): Int =
            UtilObject.hash(forceRefresh, displayByServiceType, checkForRecurringPayments, filterServiceTypes)
    }
}
