/*
 * Gives Toothpick a PreferenceContactUsOptionsStorage built from Gson and SharedPreferences.
 * getTargetScope returns the root scope and hasScopeAnnotation returns true, which matches the
 * class's @Singleton. As a result, dependencies are resolved at the root whichever scope makes the
 * request.
 */
package coop.nisc.android.core.repository.contactus

import android.content.SharedPreferences

import com.google.gson.Gson

import toothpick.Factory
import toothpick.Scope

class `PreferenceContactUsOptionsStorage$$Factory` : Factory<PreferenceContactUsOptionsStorage> {
    override fun createInstance(scope: Scope): PreferenceContactUsOptionsStorage {
        val targetScope = getTargetScope(scope)

        return PreferenceContactUsOptionsStorage(
            targetScope.getInstance(Gson::class.java),
            targetScope.getInstance(SharedPreferences::class.java)
        )
    }

    override fun getTargetScope(scope: Scope): Scope = scope.rootScope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = true
}
