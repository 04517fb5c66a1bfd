/*
 * Toothpick factory that builds SubmitTroubleTicketRule from the scope it is handed. It fetches
 * the provider and two CoroutineDispatcher instances, told apart by the IoDispatcher and
 * DefaultDispatcher annotation class names.
 */
package coop.nisc.android.core.domain.contact.troubleticket

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `SubmitTroubleTicketRule$$Factory` : Factory<SubmitTroubleTicketRule> {
  override fun createInstance(scope: Scope): SubmitTroubleTicketRule {
    val targetScope = getTargetScope(scope)
    return SubmitTroubleTicketRule(
      targetScope.getInstance(TroubleTicketProvider::class.java),
      targetScope.getInstance(CoroutineDispatcher::class.java, IoDispatcher::class.java.name),
      targetScope.getInstance(CoroutineDispatcher::class.java, DefaultDispatcher::class.java.name),
    )
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  /**
   * Both flags are false, so the factory declares no singleton or scope binding. createInstance
   * constructs a new rule on every call.
   */
  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }
}
