package coop.nisc.android.core.pojo.account

import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary

/**
 * The member's accounts as a retrieval gives them: [resultCode] 300 when they were read, the
 * accounts, their meter reading summaries (null when meter reading is off or failed) and the
 * automatic payment methods by account number.
 */
data class AccountRetrievalResult(
    val resultCode: Int,
    val accounts: ArrayList<Account>?,
    val summaries: ArrayList<ConsumerReadMeterSummary>?,
    val recurringPaymentMethods: Map<Long, List<NiscEAcct>>,
)
