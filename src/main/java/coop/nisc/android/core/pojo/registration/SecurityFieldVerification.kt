package coop.nisc.android.core.pojo.registration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The member's answers: to the account's security fields, and to hint questions keyed by name. */
@Parcelize
data class SecurityFieldVerification(
    val securityFieldAnswerMap: Map<SecurityField, String?> = emptyMap(),
    val existingHintQuestionAnswerMap: Map<String, String> = emptyMap(),
) : Parcelable
