package coop.nisc.android.core.pojo.userprofile

import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact

/** The verification code sent to the member and the contacts it validates. */
data class ValidateContactsParameters(
    val code: String,
    val contacts: List<RegisteredContact>,
)
