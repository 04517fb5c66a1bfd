/*
 * Hands code outside injection the root scope wrapped in an Injector. Kotlin callers use a
 * property and Java callers a static method.
 */
package coop.nisc.android.core.dependencyinjection

import coop.nisc.android.core.dependencyinjection.provider.Injector
import toothpick.Toothpick

/**
 * Gives code that is not injected itself an [Injector] over the root scope, which the application
 * opens and fills before anything asks for it.
 */
object SmartHubToothpick {

    /**
     * The JvmName keeps this getter from clashing with getInjector on the JVM. Each read wraps the
     * scope in a new Injector.
     */
    @get:JvmName("injectorProperty")
    val injector: Injector
        get() = Injector(Toothpick.openScope(Scopes.ROOT))

    @JvmStatic
    fun getInjector(): Injector = injector
}
