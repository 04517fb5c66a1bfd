package coop.nisc.android.core.pojo.account

import android.os.Parcelable
import coop.nisc.android.core.pojo.payment.NiscEAcct
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

/** The billing summary of an [Account]; [dueDate] is yyyy-MM-dd. */
@Parcelize
data class AccountSummary(
    var id: AccountId = AccountId(),
    var service: String = "",
    var serviceDesc: String = "",
    var providerDesc: String = "",
    var persAcctNbr: String? = null,
    var primaryServiceLocation: String? = null,
    var consClassCd: String? = null,
    var isDnp: Boolean = false,
    var prepaid: Boolean = false,
    var active: Boolean = true,
    var totalAmtDue: BigDecimal = BigDecimal.ZERO,
    var dueDate: String? = null,
    var accountBalance: BigDecimal = BigDecimal.ZERO,
    var reconnectFee: BigDecimal? = null,
    var prepaidAvgDailyAmt: BigDecimal = BigDecimal.ZERO,
    var prepaidMtrDaysRemaining: String = "0",
    var prepaidArrangementAmount: BigDecimal = BigDecimal.ZERO,
    var prepaidArrangementPercent: BigDecimal = BigDecimal.ZERO,
    var bankDraftTimestamp: Long = 0,
    var recurringPaymentMethod: NiscEAcct? = null,
    /** Whether the account gets a printed bill (false: paperless). */
    var paperBill: Boolean = false,
) : Parcelable
