package coop.nisc.android.core.pojo.miscellaneousreceivable

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/** A miscellaneous-receivable customer with its accounts and invoices. */
@Entity
data class Customer(
    @PrimaryKey var id: String = "",
    @Ignore var accountIds: List<String> = emptyList(),
    @Ignore var invoices: List<Invoice> = emptyList(),
)
