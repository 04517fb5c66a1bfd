/*
 * Builds a ContactOptionStorage for Toothpick from the ProviderPreferencesProvider and Gson in the
 * scope passed in. The factory reports no scope or singleton annotation and resolves in the
 * requesting scope, so each createInstance call constructs a new instance.
 */
package coop.nisc.android.core.repository.contactus

import com.google.gson.Gson

import coop.nisc.android.core.dependencyinjection.provider.ProviderPreferencesProvider

import toothpick.Factory
import toothpick.Scope

class `ContactOptionStorage$$Factory` : Factory<ContactOptionStorage> {
    override fun createInstance(scope: Scope): ContactOptionStorage {
        val targetScope = getTargetScope(scope)

        return ContactOptionStorage(
            targetScope.getInstance(ProviderPreferencesProvider::class.java),
            targetScope.getInstance(Gson::class.java)
        )
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
}
