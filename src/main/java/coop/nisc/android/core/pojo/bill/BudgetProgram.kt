/*
 * Names the budget billing programs and gives each a numeric id.
 */
package coop.nisc.android.core.pojo.bill

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The budget billing programs a member can enroll in. */
@Parcelize
enum class BudgetProgram : Parcelable {
    /**
     * Order matters, because the ids are FIXED 0, VARIABLE 1 and MIXED 2. Reordering or inserting
     * an entry changes them.
     */
    FIXED,
    VARIABLE,
    MIXED;

    /** The program's id; the enrollment screen looks programs up by it in [values], so it is the ordinal. */
    fun getId(): Int = ordinal
}
