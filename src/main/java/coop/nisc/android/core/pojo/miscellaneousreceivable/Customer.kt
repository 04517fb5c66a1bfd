package coop.nisc.android.core.pojo.miscellaneousreceivable

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/** A miscellaneous-receivable customer with its accounts and invoices. */
@Parcelize
@Entity
data class Customer(
    @PrimaryKey var id: String = "",
    @Ignore var accountIds: List<String> = emptyList(),
    @Ignore var invoices: List<Invoice> = emptyList(),
) : Parcelable
