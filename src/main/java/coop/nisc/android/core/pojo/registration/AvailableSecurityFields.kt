package coop.nisc.android.core.pojo.registration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a member can answer to prove an account is theirs: the security fields on file, the hint
 * questions already answered ([hintQuestions], by name) and every hint question by name.
 */
@Parcelize
data class AvailableSecurityFields(
    val securityFields: MutableSet<SecurityField> = mutableSetOf(),
    val hintQuestions: MutableList<String> = mutableListOf(),
    val hintQuestionRefMap: MutableMap<String, String> = mutableMapOf(),
) : Parcelable
