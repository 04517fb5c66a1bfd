package coop.nisc.android.core.pojo.registration

import android.os.Parcelable
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import kotlinx.parcelize.Parcelize

/**
 * What the member entered to register or recover an account, with what the account can answer
 * ([availableSecurityFields]); [hintAnswerMap] holds answers to hint questions, keyed by question.
 */
@Parcelize
data class Registration(
    val availableSecurityFields: AvailableSecurityFields = AvailableSecurityFields(),
    val accountNumber: String? = null,
    val lastName: String? = null,
    val emailAddress: String? = null,
    var password: String? = null,
    val systemOfRecord: SystemOfRecord = SystemOfRecord.UTILITY,
    var hintAnswerMap: MutableMap<String?, String?> = HashMap(),
) : Parcelable
