/*
 * Models a background task as Started, Done with an optional result, or Error with a displayable
 * exception.
 */
package coop.nisc.android.core.viewmodel

import coop.nisc.android.core.ui.DisplayableException

sealed class BackgroundTaskEvent<out T> {
    object Started : BackgroundTaskEvent<Nothing>()
    data class Done<T>(val result: T?) : BackgroundTaskEvent<T>()
    data class Error(val e: DisplayableException) : BackgroundTaskEvent<Nothing>()
}
