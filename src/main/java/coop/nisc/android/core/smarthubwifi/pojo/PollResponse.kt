/*
 * The status shared by every task poll answer; status is nullable, and the constants name its two
 * known values.
 */
package coop.nisc.android.core.smarthubwifi.pojo

/** An answer of W/tasks/{taskId}/{action}: the task's [status], IN_PROGRESS until it is COMPLETE. */
interface PollResponse {
    val status: String?

    companion object {
        const val STATUS_IN_PROGRESS = "IN_PROGRESS"
        const val STATUS_COMPLETE = "COMPLETE"
    }
}
