package coop.nisc.android.core.pojo.bill

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The utility's round-up program; [allowedEnrollmentAccountTypes] holds ClassCode names. */
@Parcelize
data class RoundUpSettings(
    val programName: String? = null,
    val programInformation: String? = null,
    val roundupTermsAndConditions: String? = null,
    val allowedEnrollmentAccountTypes: List<String> = emptyList(),
) : Parcelable
