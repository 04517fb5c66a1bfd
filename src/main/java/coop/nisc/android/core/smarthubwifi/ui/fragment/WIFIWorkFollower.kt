/*
 * Ties a fragment's loading view and error dialogs to one named background Wi-Fi work. The
 * constructor observes the work's state for as long as the fragment's view lives, and start raises
 * the awaiting flag and shows the loading view before it launches the work. The first Done or
 * Failed state after that clears the flag, removes the loading view, and either passes on the
 * output or shows a dialog. Further states are ignored until start is called again. showWifiError
 * gives loads made outside the work the same split between the session dialog and a message.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import androidx.work.Data

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.InvalidAuthException
import coop.nisc.android.core.smarthubwifi.server.WIFIWorkState
import coop.nisc.android.core.smarthubwifi.server.wifiWorkState
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.fragment.BaseFragment

import java.net.HttpURLConnection

/**
 * Follows, for a Wi-Fi screen, the unique Wi-Fi work [name] that the screen starts ([start]): the
 * loading view while it runs, then [onDone] with its output, or [onFailed] and its error. What an earlier screen
 * left under the same name is not reported. Built in the fragment's onViewCreated.
 */
internal class WIFIWorkFollower(
    private val fragment: BaseFragment,
    name: String,
    private val onFailed: () -> Unit = {},
    private val onDone: (Data) -> Unit
) {
    private var awaiting = false

    init {
        wifiWorkState(fragment.requireContext(), name).observe(fragment.viewLifecycleOwner) { state ->
            if (!awaiting) return@observe
            when (state) {
                is WIFIWorkState.Done -> {
                    awaiting = false
                    fragment.removeLoadingView()
                    onDone(state.output)
                }
                is WIFIWorkState.Failed -> {
                    awaiting = false
                    fragment.removeLoadingView()
                    onFailed()
                    if (state.errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        fragment.showInvalidAuthDialog()
                    } else {
                        fragment.showGenericErrorDialog(fragment.getString(state.errorRes))
                    }
                }
                else -> Unit
            }
        }
    }

    /** Starts the work through [startWork] and follows it. */
    fun start(startWork: () -> Unit) {
        // The flag is raised before startWork runs, so a state delivered at once, during that
        // call, is still handled.
        awaiting = true
        fragment.showLoadingView()
        startWork()
    }
}

/** Shows a failed load of a Wi-Fi screen: the session's end, or its message. */
internal fun BaseFragment.showWifiError(e: DisplayableException) {
    if (e is InvalidAuthException) {
        showInvalidAuthDialog()
    } else {
        showMessageView(getString(R.string.generic_dialog_title_error), getString(e.errorRes), false)
    }
}
