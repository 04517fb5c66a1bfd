package coop.nisc.android.core.pojo.account

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A user the member has added to their accounts; [suspended] when their access is paused. */
@Parcelize
data class AdditionalUser(
    val name: String = "",
    val username: String = "",
    val suspended: Boolean = false,
) : Parcelable
