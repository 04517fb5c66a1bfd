/*
 * Enumerates the message transports and reads the server's name for voice calls into IVR.
 */
package coop.nisc.android.core.pojo.messenger

import com.google.gson.annotations.SerializedName

/** How a message reaches a contact. The server names voice calls VOICE. */
enum class MessengerTransportType {
    /**
     * Gson writes IVR out as VOICE and reads both VOICE and IVR into it.
     */
    @SerializedName(value = "VOICE", alternate = ["IVR"])
    IVR,
    EMAIL,
    SMS,
}
