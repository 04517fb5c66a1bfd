/*
 * Builds ChangePasswordForRecoveryRule instances for the Toothpick dependency-injection library,
 * taking the provider and two CoroutineDispatcher instances from the scope. The dispatchers are
 * told apart by qualifier names that match the annotation class names, and they are passed default
 * first and IO second, in the constructor's parameter order.
 */
package coop.nisc.android.core.domain.registration

import coop.nisc.android.core.server.provider.RegistrationProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `ChangePasswordForRecoveryRule$$Factory` : Factory<ChangePasswordForRecoveryRule> {
	/**
	 * There are no scope annotations, so each createInstance call builds a new instance in the
	 * scope it is given.
	 */
	override fun hasScopeAnnotation() = false
	override fun hasProvidesSingletonInScopeAnnotation() = false
	override fun getTargetScope(scope: Scope) = scope
	override fun createInstance(scope: Scope): ChangePasswordForRecoveryRule {
		val targetScope = getTargetScope(scope)
		return ChangePasswordForRecoveryRule(
			targetScope.getInstance(RegistrationProvider::class.java),
			targetScope.getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.DefaultDispatcher"),
			targetScope.getInstance(CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.IoDispatcher")
		)
	}
}
