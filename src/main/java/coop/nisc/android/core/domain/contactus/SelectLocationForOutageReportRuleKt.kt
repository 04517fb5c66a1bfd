/*
 * Holds package-internal constants: developer-facing error messages, a generic error string
 * resource, the messenger transport types accepted and the outage-related open events.
 */
@file:JvmName("SelectLocationForOutageReportRuleKt")

package coop.nisc.android.core.domain.contactus

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.OpenEvent

/**
 * The message names preloadNeededData() as the step expected to have completed before this data is
 * read.
 */
internal const val INCOMPLETE_PRELOAD_ERROR_MESSAGE = "Some expected data isn't available yet. Has preloadNeededData() completed?"
internal const val OUTAGE_DATA_ERROR_MESSAGE = "Error getting outage data. "

internal val genericErrorRes = R.string.generic_dialog_msg_error

internal val supportedTransportTypes =
    listOf(
        MessengerTransportType.IVR,
        MessengerTransportType.EMAIL,
        MessengerTransportType.SMS,
    )

internal val outageEventTypes =
    listOf(
        OpenEvent.POWER_OUTAGE_RESTORED,
        OpenEvent.POWER_RESTORED,
    )
