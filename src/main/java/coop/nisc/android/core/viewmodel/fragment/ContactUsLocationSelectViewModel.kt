package coop.nisc.android.core.viewmodel.fragment

import coop.nisc.android.core.R

/**
 * Trailing spaces let detail text be appended straight after these prefixes.
 */
private const val CONTACT_OPTION_ERROR_MESSAGE = "Error getting outage contact option. "
private const val CONTACT_OPTION_KEY = "contactOption"
private const val COOP_SETTINGS_ERROR_MESSAGE = "Error getting coop settings. "
private val genericErrorRes = R.string.generic_dialog_msg_error
