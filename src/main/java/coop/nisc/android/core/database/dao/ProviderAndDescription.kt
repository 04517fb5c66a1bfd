package coop.nisc.android.core.database.dao

/** A provider of an account with the nickname the member gave it. */
data class ProviderAndDescription(
    val provider: String? = null,
    val description: String? = null,
)
