package coop.nisc.android.core.event.ui

import androidx.annotation.StringRes

/** A short message to show the member. */
class MessageEvent(@StringRes val messageRes: Int)
