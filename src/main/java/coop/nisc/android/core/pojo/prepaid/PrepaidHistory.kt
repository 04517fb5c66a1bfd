package coop.nisc.android.core.pojo.prepaid

import androidx.room.Entity
import androidx.room.Ignore
import java.math.BigDecimal

/**
 * The prepaid history of an account: its averages, last payment and the [details] (credits and
 * charges, newest first); the amounts and details have no column, as Room stores no BigDecimal.
 */
@Entity(primaryKeys = ["accountId", "provider"])
data class PrepaidHistory(
    var accountId: String = "",
    var provider: String = "",
    @Ignore var averageDailyKiloWattHour: BigDecimal? = null,
    @Ignore var amountUsedLastMonth: BigDecimal? = null,
    @Ignore var lastPaymentAmount: BigDecimal? = null,
    @Ignore var details: List<PrepaidTransaction>? = null,
)
