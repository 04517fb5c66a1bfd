/*
 * Activity helpers that register receivers private to the app and close the soft keyboard.
 */
package coop.nisc.android.core.extensions.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

/**
 * Registers [receiver] for broadcasts of this app only (not exported), on every Android version.
 */
fun Activity.compatRegisterReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
    // ContextCompat applies the not-exported flag on the Android versions that take it, so callers
    // need no version check.
    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
}

/**
 * Hides the soft keyboard of the view that has the focus, if any.
 */
fun Activity.hideKeyboard() {
    // With no focused view there is no window token to hide the keyboard from, so the call does
    // nothing.
    val view = currentFocus ?: return
    (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}
