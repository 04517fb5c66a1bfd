/*
 * Builds an AdDetailRepository for Toothpick by resolving each constructor argument from the scope
 * it is given. The coroutine dispatcher is looked up under the IoDispatcher annotation's qualified
 * name.
 */
package coop.nisc.android.core.repository.marketing

import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.repository.cab.CabRepository
import coop.nisc.android.core.server.provider.MarketingProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `AdDetailRepository$$Factory` : Factory<AdDetailRepository> {
    override fun createInstance(scope: Scope): AdDetailRepository {
        val targetScope = getTargetScope(scope)
        val marketingProvider = targetScope.getInstance(MarketingProvider::class.java)
        val adDetailExpirationStorage =
            targetScope.getInstance(AdDetailExpirationStorage::class.java)
        val databaseProvider =
            targetScope.getInstance(NiscMobileRoomDatabaseProvider::class.java)
        val cabRepository = targetScope.getInstance(CabRepository::class.java)
        // This qualifier string must match the name under which the dispatcher was bound, or the
        // lookup will not find it.
        val dispatcher = targetScope.getInstance(
            CoroutineDispatcher::class.java,
            "coop.nisc.android.core.annotation.IoDispatcher"
        )
        return AdDetailRepository(
            marketingProvider,
            adDetailExpirationStorage,
            databaseProvider,
            cabRepository,
            dispatcher
        )
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both annotation flags are false, so this factory declares neither a singleton nor a scope of
     * its own, and getTargetScope simply returns the requesting scope.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
