package coop.nisc.android.core.pojo.settings.outage

import android.os.Parcelable
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import kotlinx.parcelize.Parcelize

/** How reports of an outage the utility already knows about are handled. */
@Parcelize
data class OutageSettings(
    val existingOutageReportedMessage: String = "",
    val disableReportKnownOutage: Boolean = false,
    val exceededMaxKnownOutageMessage: String = "",
    val maxReportsForKnownOutage: Int = 0
) : SmarthubSetting(), Parcelable
