package coop.nisc.android.core.pojo.registration

import android.os.Parcelable
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import kotlinx.parcelize.Parcelize

/**
 * A registration of an account under a login email, or the account details that recover the
 * login email or password. [systemOfRecord] goes as a query parameter; [hintAnswerMap] holds the
 * answers to newly chosen hint questions, keyed by question name.
 */
@Parcelize
data class RegistrationSubmission(
    var email: String? = null,
    var password: String? = null,
    var account: String? = null,
    var lastName: String? = null,
    var systemOfRecord: SystemOfRecord = SystemOfRecord.UTILITY,
    var securityFieldVerification: SecurityFieldVerification? = null,
    var hintAnswerMap: Map<String?, String?>? = null,
) : Parcelable
