package coop.nisc.android.core.pojo.exceptions

import androidx.annotation.StringRes

/**
 * The forms of the group [formGroup] could not be loaded; [errorMessage] is the message to show,
 * when the failure has one.
 */
class FormSelectScreenInitException @JvmOverloads constructor(
    val formGroup: String,
    cause: Throwable,
    @StringRes val errorMessage: Int? = null
) : Exception("Could not load the forms of $formGroup", cause)
