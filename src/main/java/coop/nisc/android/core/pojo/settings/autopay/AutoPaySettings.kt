package coop.nisc.android.core.pojo.settings.autopay

import android.os.Parcelable
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import kotlinx.parcelize.Parcelize

/** Which payment methods automatic payments accept. */
@Parcelize
data class AutoPaySettings(
    val cardsAccepted: Boolean = false,
    val checksAccepted: Boolean = false
) : SmarthubSetting(), Parcelable
