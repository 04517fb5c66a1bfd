/*
 * Declares the blocking poll of a device task, keyed by action and task id.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import coop.nisc.android.core.smarthubwifi.pojo.PollAction

/** Reads the state of a device task; the answer's type depends on [PollAction]. */
interface WIFIPollProvider {
    fun poll(action: PollAction, taskId: String): Any
}
