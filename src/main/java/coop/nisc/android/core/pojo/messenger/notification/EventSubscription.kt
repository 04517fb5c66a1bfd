package coop.nisc.android.core.pojo.messenger.notification

import android.os.Parcelable
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/** A subscription of one type for one account, with the type's own parameters. */
@Parcelize
data class EventSubscription(
    val id: Long = 0,
    val eventType: String? = null,
    val acctNbr: Long = 0,
    val transportType: MessengerTransportType? = null,
    val destination: String? = null,
    val parameters: Map<String, @RawValue Any?> = emptyMap(),
) : Parcelable
