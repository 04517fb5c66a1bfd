/*
 * Declares the plain, non-suspending server calls that set up Wi-Fi. They cover the utility search
 * and log-in for non-members, member log-in, and token refresh, each log-in or refresh returning
 * an AccessToken. They also list the subscriber's gateways and read a gateway's cached feature set
 * and configuration. Only updateDeviceFeatureSet returns a pollable response; the other calls
 * return their data directly.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.smarthubwifi.pojo.AccessToken
import coop.nisc.android.core.smarthubwifi.pojo.CachedDeviceFeatureSetInfo
import coop.nisc.android.core.smarthubwifi.pojo.DeviceConfiguration
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberRefreshPayload
import coop.nisc.android.core.smarthubwifi.pojo.PollableLiveUpdateActionResponse
import coop.nisc.android.core.smarthubwifi.pojo.SubscriberData
import coop.nisc.android.core.smarthubwifi.pojo.UpdateDeviceOptionsRequest

/** The Wi-Fi log-ins, the subscriber's gateways and their features and configuration. */
interface WIFISetupProvider {
    fun nonMemberBrandSearch(query: String): List<CoopDetail>

    fun nonMemberLogin(nonMemberLoginPayload: NonMemberLoginPayload): AccessToken

    /**
     * A refresh returns a fresh AccessToken rather than updating an existing one.
     */
    fun nonMemberRefreshToken(nonMemberRefreshPayload: NonMemberRefreshPayload): AccessToken

    fun memberLogin(memberLoginPayload: MemberLoginPayload): AccessToken

    fun getSubscribers(): SubscriberData

    fun getCachedDeviceFeatureSet(cpeID: String): CachedDeviceFeatureSetInfo

    /**
     * The returned response can be polled while the gateway applies the change.
     */
    fun updateDeviceFeatureSet(cpeID: String, request: UpdateDeviceOptionsRequest): PollableLiveUpdateActionResponse

    fun getDeviceConfiguration(cpeID: String): DeviceConfiguration
}
