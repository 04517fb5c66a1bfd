package coop.nisc.android.core.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A group of the utility's program forms, shown by [name] under Programs in the drawer. */
@Parcelize
data class ProgramManagementFormGroup(
    val name: String = "",
) : Parcelable
