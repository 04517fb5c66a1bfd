/*
 * Names the ways two-factor codes are delivered, each with a readable methodName.
 */
package coop.nisc.android.core.pojo.two_factor_auth

/** How a member receives two-factor codes; [NULL] when none is set up. */
enum class TwoFactorMethod(val methodName: String) {
    EMAIL("Email"),
    TEXT("Text message"),
    TOTP("Authenticator app"),
    NULL("");

    companion object {
        /** The method of that name, or [NULL] for null or an unknown name. */
        @JvmStatic
        fun safeValueOf(name: String?): TwoFactorMethod = entries.firstOrNull { it.name == name } ?: NULL
    }
}
