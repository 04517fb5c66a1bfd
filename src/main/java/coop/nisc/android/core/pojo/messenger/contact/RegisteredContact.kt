package coop.nisc.android.core.pojo.messenger.contact

import android.os.Parcelable
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import kotlinx.parcelize.Parcelize

/** A phone number or email address the member registered to receive messages. */
@Parcelize
data class RegisteredContact(
    val id: Long = 0,
    val username: String? = null,
    val transportType: MessengerTransportType? = null,
    val destination: String? = null,
    val validated: Boolean = false,
    val primary: Boolean = false,
    val willReceiveSms: Boolean = false,
    val willReceiveVoiceCalls: Boolean = false,
    val doNotCall: Boolean = false,
) : Parcelable
