/*
 * Holds the single name under which Toothpick opens the root scope.
 */
package coop.nisc.android.core.dependencyinjection

/** Names of the Toothpick scopes. ROOT holds the application's bindings. */
object Scopes {
    const val ROOT = "coop.nisc.android.core.ROOT"
}
