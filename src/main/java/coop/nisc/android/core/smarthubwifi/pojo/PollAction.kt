/*
 * Maps each polled task kind to its path segment, which need not match the enum name:
 * REBOOT_GATEWAY polls "reboot".
 */
package coop.nisc.android.core.smarthubwifi.pojo

/**
 * The kinds of device task that are polled; [action] is the last path segment of the poll,
 * W/tasks/{taskId}/{action}.
 */
enum class PollAction(val action: String) {
    ALERT("alert"),
    DOWNLOAD("download"),
    UPLOAD("upload"),
    REBOOT_GATEWAY("reboot"),
    PAUSE("pause"),
    LIVE_UPDATE("liveUpdate"),
    BEDTIME_PC_SETTINGS("bedtimePCSettings")
}
