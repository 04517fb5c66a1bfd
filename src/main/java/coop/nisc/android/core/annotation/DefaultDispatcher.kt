package coop.nisc.android.core.annotation

import javax.inject.Qualifier

/** The coroutine dispatcher for CPU work. Bindings are looked up under this annotation's class name. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultDispatcher
