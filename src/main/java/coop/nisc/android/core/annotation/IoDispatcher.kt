package coop.nisc.android.core.annotation

import javax.inject.Qualifier

/** The coroutine dispatcher for blocking I/O. Bindings are looked up under this annotation's class name. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher
