/*
 * Creates SearchCoopDetailsRule for Toothpick. createInstance resolves the repository and the
 * dispatcher bound under the DefaultDispatcher name, using the given scope as the target scope. It
 * reports no scope or singleton annotation.
 */
package coop.nisc.android.core.domain.welcome

import coop.nisc.android.core.repository.coop.CoopDetailRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `SearchCoopDetailsRule$$Factory` : Factory<SearchCoopDetailsRule> {
    override fun createInstance(scope: Scope): SearchCoopDetailsRule {
        val targetScope: Scope = getTargetScope(scope)
        val param0 = targetScope.getInstance(CoopDetailRepository::class.java)
        val param1 = targetScope.getInstance(
            CoroutineDispatcher::class.java,
            "coop.nisc.android.core.annotation.DefaultDispatcher"
        )
        return SearchCoopDetailsRule(param0, param1)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
