/*
 * Builds GetCoopImageRule objects for the Toothpick injection library, pulling every constructor
 * argument from the scope handed to createInstance.
 */
package coop.nisc.android.core.domain.image

import android.annotation.SuppressLint
import android.content.Context

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.server.provider.ImageProvider

import kotlinx.coroutines.CoroutineDispatcher

import toothpick.Factory
import toothpick.Scope

class `GetCoopImageRule$$Factory` : Factory<GetCoopImageRule> {
    /**
     * Reports no scope annotation, which matches getTargetScope returning the caller's own scope
     * rather than a parent one.
     */
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    @SuppressLint("ToothPick-UseDirectInjection")
    override fun createInstance(scope: Scope): GetCoopImageRule {
        val targetScope = getTargetScope(scope)

        // Both dispatchers share the CoroutineDispatcher type, so each is looked up by its
        // annotation's class name; mixing them up would swap the dispatcher that wraps the whole
        // call with the one used for loading the image.
        return GetCoopImageRule(
            targetScope.getInstance(Context::class.java),
            targetScope.getInstance(CoopDetailRepository::class.java),
            targetScope.getInstance(ImageProvider::class.java),
            targetScope.getInstance(CoroutineDispatcher::class.java, DefaultDispatcher::class.java.name),
            targetScope.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java.name)
        )
    }
}
