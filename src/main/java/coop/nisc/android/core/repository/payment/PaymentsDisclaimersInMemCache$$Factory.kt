/*
 * Builds PaymentsDisclaimersInMemCache with the ServiceProviderContext taken from the root scope,
 * which it also reports as its target scope, and it reports a scope annotation, matching the
 * @Singleton on the class.
 */
package coop.nisc.android.core.repository.payment

import coop.nisc.android.core.ServiceProviderContext
import toothpick.Factory
import toothpick.Scope

class `PaymentsDisclaimersInMemCache$$Factory` : Factory<PaymentsDisclaimersInMemCache> {

    override fun createInstance(scope: Scope): PaymentsDisclaimersInMemCache {
        return PaymentsDisclaimersInMemCache(
            getTargetScope(scope).getInstance(ServiceProviderContext::class.java)
        )
    }

    override fun getTargetScope(scope: Scope): Scope = scope.rootScope

    override fun hasScopeAnnotation(): Boolean = true

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
