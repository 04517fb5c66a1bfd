package coop.nisc.android.core.pojo.userprofile

/** The signed-in member's profile. Times are epoch milliseconds. */
data class Profile(
    val emailAddress: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val registeredOn: Long? = null,
    @get:JvmName("isPaperBillsActionRequired")
    val isPaperBillsActionRequired: Boolean = false,
    val lastViewedCustomPromptVersionMobile: Int = 0,
    val lastViewedCustomPromptOnMobile: Long = 0,
    val lastLoginDate: Long? = null,
    val paperless: Boolean = false
)
