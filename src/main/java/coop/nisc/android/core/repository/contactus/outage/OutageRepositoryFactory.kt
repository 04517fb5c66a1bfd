/*
 * Builds `OutageRepository` for Toothpick, pulling the provider, cache, account repository and IO
 * dispatcher from the given scope in constructor order.
 */
package coop.nisc.android.core.repository.contactus.outage

import coop.nisc.android.core.repository.cab.CabRepository
import coop.nisc.android.core.server.cache.OutagesInMemCache
import coop.nisc.android.core.server.provider.ConvergedContactUsProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `OutageRepository$$Factory` : Factory<OutageRepository> {
    override fun createInstance(scope: Scope): OutageRepository {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(ConvergedContactUsProvider::class.java)
        val param2 = targetScope.getInstance(OutagesInMemCache::class.java)
        val param3 = targetScope.getInstance(CabRepository::class.java)
        // The dispatcher is found by the qualifier's full name, which must match its binding.
        val param4 = targetScope.getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.IoDispatcher")
        return OutageRepository(param1, param2, param3, param4)
    }
    /**
     * Dependencies come from the scope passed in, unchanged.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
    /**
     * Both false: the class carries no scope or singleton annotation for Toothpick to honour.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
}
