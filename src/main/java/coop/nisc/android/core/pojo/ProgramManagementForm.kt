package coop.nisc.android.core.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One of the program forms of a [ProgramManagementFormGroup] that a member may fill in. */
@Parcelize
data class ProgramManagementForm(
    val name: String = "",
    val description: String? = null,
    val fields: List<ProgramManagementFormField> = emptyList(),
) : Parcelable

/**
 * A field of a [ProgramManagementForm]: its [name] (the key of the submitted value), the [label]
 * shown, whether it is [required], and the [FormPreFillData] value it starts with ([prefill]).
 */
@Parcelize
data class ProgramManagementFormField(
    val name: String = "",
    val label: String? = null,
    val required: Boolean = false,
    val prefill: String? = null,
) : Parcelable
