package coop.nisc.android.core.pojo.prepaid

import androidx.room.Entity
import androidx.room.Ignore
import java.math.BigDecimal

/** The prepaid history of an account; the amounts have no column, as Room stores no BigDecimal. */
@Entity(primaryKeys = ["accountId", "provider"])
data class PrepaidHistory(
    var accountId: String = "",
    var provider: String = "",
    @Ignore var averageDailyKiloWattHour: BigDecimal? = null,
    @Ignore var amountUsedLastMonth: BigDecimal? = null,
    @Ignore var lastPaymentAmount: BigDecimal? = null,
)
