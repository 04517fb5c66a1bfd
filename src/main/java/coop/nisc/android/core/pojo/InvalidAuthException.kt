package coop.nisc.android.core.pojo

import coop.nisc.android.core.R
import coop.nisc.android.core.ui.DisplayableException

/** A displayable [Exception] for invalid authentication.*/
class InvalidAuthException @JvmOverloads constructor(cause: Throwable? = null) : DisplayableException(R.string.generic_dialog_msg_invalid_auth, true, cause)
