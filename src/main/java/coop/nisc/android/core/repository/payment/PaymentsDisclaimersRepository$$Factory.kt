/*
 * Builds PaymentsDisclaimersRepository for Toothpick by looking up its cache, billing provider and
 * named I/O dispatcher in the scope it is given, then passing them to the constructor.
 */
package coop.nisc.android.core.repository.payment

import coop.nisc.android.core.server.provider.BillingProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `PaymentsDisclaimersRepository$$Factory` : Factory<PaymentsDisclaimersRepository> {
    override fun createInstance(scope: Scope): PaymentsDisclaimersRepository {
        val targetScope = getTargetScope(scope)
        val paymentsDisclaimersInMemCache = targetScope.getInstance(
            PaymentsDisclaimersInMemCache::class.java
        )
        val billingProvider = targetScope.getInstance(BillingProvider::class.java)
        // The name string must match the IoDispatcher qualifier on the constructor parameter, or a
        // different binding is resolved or the lookup fails.
        val ioDispatcher = targetScope.getInstance(
            CoroutineDispatcher::class.java,
            "coop.nisc.android.core.annotation.IoDispatcher"
        )
        return PaymentsDisclaimersRepository(
            paymentsDisclaimersInMemCache, billingProvider, ioDispatcher
        )
    }

    /**
     * Returns the given scope unchanged, so every dependency resolves from the scope where
     * injection was requested.
     */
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
