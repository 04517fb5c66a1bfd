package coop.nisc.android.core.pojo.two_factor_auth

/** What a log-in attempt needs. */
data class LoginParameters(val authenticationRequest: AuthenticationRequest)
