package coop.nisc.android.core.annotation

import javax.inject.Qualifier

/** The API level of this client (an Integer), compared with the utility's minimum. Bindings are looked up under this annotation's class name. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class APILevel
