package coop.nisc.android.core.pojo.trouble

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The body that creates a TMS trouble ticket. */
@Parcelize
data class TmsTroubleTicketRequest(
    var accountNumber: String? = null,
    var communicationServiceId: String? = null,
    var reportedIssueCode: String? = null,
    var reportedBy: String? = null,
    var alternateCallbackNumber: String? = null,
    var callbackRequested: Boolean = false,
    var comments: String? = null,
) : Parcelable
