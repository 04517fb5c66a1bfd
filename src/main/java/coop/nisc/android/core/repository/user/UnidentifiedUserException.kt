package coop.nisc.android.core.repository.user

/** No user is signed in, so there is no user to act for. */
class UnidentifiedUserException(message: String = "No user is signed in") : Exception(message)
