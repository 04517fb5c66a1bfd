/*
 * Declares the blocking reboot call, which returns a response that can be polled.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.smarthubwifi.pojo.PollableRebootActionResponse

/** Reboots a gateway, now or after [interval] seconds. */
interface WIFIRebootProvider {
    fun reboot(cpeID: String, interval: Long?): PollableRebootActionResponse
}
