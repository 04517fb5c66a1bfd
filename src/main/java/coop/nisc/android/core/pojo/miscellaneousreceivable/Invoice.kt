package coop.nisc.android.core.pojo.miscellaneousreceivable

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

/** An invoice of a [Customer]: the receivable account it bills, what is left to pay on it and by when (yyyy-MM-dd). */
@Parcelize
@Entity
data class Invoice(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @Ignore var accountId: String = "",
    @Ignore var amountDue: BigDecimal = BigDecimal.ZERO,
    @Ignore var dueDate: String? = null,
) : Parcelable
