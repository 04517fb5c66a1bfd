/*
 * Builds CabRepository for Toothpick by resolving its three constructor dependencies from the
 * target scope.
 */
package coop.nisc.android.core.repository.cab

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.database.repository.AccountRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `CabRepository$$Factory` : Factory<CabRepository> {
    override fun createInstance(scope: Scope): CabRepository {
        val factoryScope = getTargetScope(scope)
        // Arguments follow constructor order; the dispatcher is looked up under the IoDispatcher
        // annotation's class name, so its binding must carry that name.
        return CabRepository(
            factoryScope.getInstance(AccountRetrievalModel::class.java),
            factoryScope.getInstance(AccountRepository::class.java),
            factoryScope.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java.name)
        )
    }

    /**
     * False declares no scope annotation on CabRepository.
     */
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    /**
     * Returns the scope it receives, so dependencies resolve from the caller's scope.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * False means no singleton is held in the scope for this type.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
