/*
 * Passes each lookup unchanged to the wrapped Toothpick scope, so that scope's own rules and
 * failures apply.
 */
package coop.nisc.android.core.dependencyinjection.provider

import javax.inject.Provider
import toothpick.Scope

/** Looks instances up in a Toothpick scope; a qualifier annotation is looked up by its name. */
class Injector(private val scope: Scope) {

    fun <T> getInstance(clazz: Class<T>): T = scope.getInstance(clazz)

    fun <T> getInstance(clazz: Class<T>, name: String?): T = scope.getInstance(clazz, name)

    /**
     * The annotation class's fully qualified name becomes the binding name. It must match the name
     * the binding was registered under.
     */
    fun <T> getInstance(clazz: Class<T>, qualifier: Class<out Annotation>): T =
        scope.getInstance(clazz, qualifier.name)

    fun <T> getProvider(clazz: Class<T>, qualifier: Class<out Annotation>): Provider<T> =
        scope.getProvider(clazz, qualifier.name)
}
