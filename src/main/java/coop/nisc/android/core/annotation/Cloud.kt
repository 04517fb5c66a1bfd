package coop.nisc.android.core.annotation

import javax.inject.Qualifier

/** The address of the cloud the app talks to (a String). Bindings are looked up under this annotation's class name. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Cloud
