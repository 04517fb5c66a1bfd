package coop.nisc.android.core.pojo.payment

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * A payment to be made on [paymentDate] (yyyy-MM-dd) with a stored method ([gatewayRecordId]) or a
 * new one ([paymentMethod]). [cancelDate] is set once it was cancelled. The amount and a new method
 * are not stored in the table. Sorted by date.
 */
@Entity
data class ScheduledPayment(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var accountNbr: Long = 0,
    var customerNbr: Long = 0,
    @Ignore var amount: BigDecimal = BigDecimal.ZERO,
    var paymentDate: String? = null,
    var gatewayRecordId: String? = null,
    @Ignore var paymentMethod: NiscEAcct? = null,
    var status: String? = null,
    var createdDate: Long = 0,
    var cancelDate: Long? = null,
) : Comparable<ScheduledPayment> {
    /** The earlier payment date first (yyyy-MM-dd sorts as text). */
    override fun compareTo(other: ScheduledPayment): Int = compareValues(paymentDate, other.paymentDate)
}
