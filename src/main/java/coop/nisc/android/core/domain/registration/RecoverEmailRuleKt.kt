@file:JvmName("RecoverEmailRuleKt")

package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.R

internal const val UNEXPECTED_ERROR_MESSAGE =
    "Unexpected error encountered recovering email: "

/**
 * Shown for any failure without a more specific message.
 */
internal val defaultErrorRes = R.string.login_dialog_msg_retrieve_email_error
