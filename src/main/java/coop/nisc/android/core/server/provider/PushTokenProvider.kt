package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.response.DataProviderException

/** The device's push token at the utility, so that it can send the member push messages. */
interface PushTokenProvider {
    /** Stores [token] for this device [deviceId] of the member [email]. */
    @Throws(DataProviderException::class)
    fun registerPushToken(email: String, deviceId: String, token: String)
}
