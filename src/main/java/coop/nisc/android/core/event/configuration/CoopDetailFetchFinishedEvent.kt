package coop.nisc.android.core.event.configuration

/** Posted on the bus when a download of the utility's detail ends; [error] is null on success. */
class CoopDetailFetchFinishedEvent(val error: Throwable? = null)
