/*
 * Builds GetPaymentDisclaimersRule for Toothpick by resolving its repository and its dispatcher
 * from the given scope. The factory declares no scope annotation and no singleton annotation, and
 * it uses the passed scope as its target.
 */
package coop.nisc.android.core.domain.payment

import coop.nisc.android.core.repository.payment.PaymentsDisclaimersRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `GetPaymentDisclaimersRule$$Factory` : Factory<GetPaymentDisclaimersRule> {
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun createInstance(scope: Scope): GetPaymentDisclaimersRule = GetPaymentDisclaimersRule(
        paymentsDisclaimersRepository = getTargetScope(scope).getInstance(PaymentsDisclaimersRepository::class.java),
        defaultDispatcher = getTargetScope(scope).getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.DefaultDispatcher"),
    )
}
