package coop.nisc.android.core.pojo.analytics

import android.os.Bundle
import com.google.gson.annotations.SerializedName

/** The body of a measurement-protocol request: the client, the user and the events it reports. */
data class EventData(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("user_id") val userId: String? = null,
    val events: List<Event> = emptyList(),
) {
    /** One event; its parameters are String, Long, Double or nested Bundle values. */
    data class Event(
        val name: String,
        val params: Bundle = Bundle(),
    )
}
