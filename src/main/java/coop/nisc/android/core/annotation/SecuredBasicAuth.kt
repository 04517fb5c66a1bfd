package coop.nisc.android.core.annotation

import javax.inject.Qualifier

/** A REST client that signs its requests with the user's stored user name and password. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SecuredBasicAuth
