/*
 * A Room entity and Parcelable for one member account, keyed by account number plus provider so
 * the same number can exist under different providers. Summary and detail are ignored by Room and
 * default to empty objects.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import kotlinx.parcelize.Parcelize

/**
 * An account of the member, read from the server and stored in the Account table. The table's
 * columns key the row; summary and detail are not stored in it.
 */
@Parcelize
@Entity(primaryKeys = ["accountNumber", "provider"])
data class Account(
    var accountNumber: Long = 0,
    var customerNumber: Long = 0,
    var provider: String = "",
    var printedBillsOn: Boolean = false,
    var bankDraftStartDate: Long = 0,
    @Ignore var summary: AccountSummary = AccountSummary(),
    @Ignore var detail: AccountDetail = AccountDetail(),
) : Parcelable {
    /**
     * The electric service type key, kept here as a constant.
     */
    companion object {
        /** The service type key of electric service. */
        const val SERVICE_TYPE_ELECTRIC = "ELECTRIC"
    }
}
