package coop.nisc.android.core.pojo.authentication

/**
 * registeredEmail and userId are body properties, so equals ignores them and copy recomputes them.
 */
data class UserIdentity(
   val primaryEmail: String,
   val secondaryEmail: String? = null,
   val isNiscSupportUser: Boolean = false,
) {

   // Convenience constructor without a secondary email
   @Suppress("UNUSED")
   constructor(
      primaryEmail: String,
      isNiscSupportUser: Boolean,
   ) : this(
      primaryEmail = primaryEmail,
      secondaryEmail = null,
      isNiscSupportUser = isNiscSupportUser,
   )

   /**
    * The secondary email if present, and the primary email otherwise.
    */
   val registeredEmail = secondaryEmail ?: primaryEmail

   /** The ID used to identify the user */
   val userId =
      if (isNiscSupportUser) {
         // All support users share this one ID, so their emails never become the user ID.
         NISC_SUPPORT_USER_ID
      } else {
         registeredEmail
      }

   companion object {
      const val NISC_SUPPORT_USER_ID = "NISC Support User"
   }
}
