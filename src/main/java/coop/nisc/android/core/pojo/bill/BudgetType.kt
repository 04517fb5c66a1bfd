package coop.nisc.android.core.pojo.bill

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One budget billing program as the utility offers it; a lower [priority] is listed first. */
@Parcelize
data class BudgetType(
    val enabled: Boolean,
    val programName: String?,
    val description: String?,
    val budgetProgram: BudgetProgram,
    val priority: Int,
) : Parcelable
