package coop.nisc.android.core.pojo.userprofile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The member signing in: whether paper bills are still to be asked about, and the member ids. */
@Parcelize
data class UserDetails @JvmOverloads constructor(
    val paperBills: Boolean = false,
    val memberInformation: List<MemberNameAndId> = emptyList()
) : Parcelable
