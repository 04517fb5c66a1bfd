/*
 * Creates BuildInternalLinkInfoRule for the Toothpick injection library. createInstance looks up
 * each constructor dependency in the requesting scope by its class. The dispatcher is looked up by
 * class plus the IoDispatcher qualifier name. The dependencies are then passed to the constructor
 * in its declared order. Both annotation flags return false, so the rule is not tied to a
 * particular scope and Toothpick does not keep it as a singleton.
 */
package coop.nisc.android.core.domain.internallink

import toothpick.Factory
import toothpick.Scope

/** Factory for [coop.nisc.android.core.domain.internallink.BuildInternalLinkInfoRule]. */
class `BuildInternalLinkInfoRule$$Factory` : Factory<BuildInternalLinkInfoRule> {
  /**
   * Returning the given scope unchanged means dependencies are resolved from whichever scope
   * requests the rule, and from that scope's parents.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun createInstance(scope: Scope): BuildInternalLinkInfoRule {
    val targetScope = getTargetScope(scope)
    // getInstance is called with a Class object, so each result is cast back to the constructor
    // parameter's type.
    val appContext = targetScope.getInstance(android.content.Context::class.java) as android.content.Context
    val coopConfigurationRepository = targetScope
        .getInstance(
            coop.nisc.android.core.repository.coop.CoopConfigurationRepository::class.java,
        ) as coop.nisc.android.core.repository.coop.CoopConfigurationRepository
    val accountRetrievalModel = targetScope
        .getInstance(
            coop.nisc.android.core.accounts.AccountRetrievalModel::class.java,
        ) as coop.nisc.android.core.accounts.AccountRetrievalModel
    // This value fills the coopContactUsOptionsRepository parameter; only its position in the
    // constructor call links the two.
    val contactUsOptionsRepository = targetScope
        .getInstance(
            coop.nisc.android.core.repository.contactus.ContactUsOptionsRepository::class.java,
        ) as coop.nisc.android.core.repository.contactus.ContactUsOptionsRepository
    val consumerReadMeterSummaryRepository = targetScope
        .getInstance(
            coop.nisc.android.core.database.repository.ConsumerReadMeterSummaryRepository::class.java,
        ) as coop.nisc.android.core.database.repository.ConsumerReadMeterSummaryRepository
    val paymentExtensionRetrievalModel = targetScope
        .getInstance(
            coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel::class.java,
        ) as coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
    val customerRetrievalModel = targetScope
        .getInstance(
            coop.nisc.android.core.model.CustomerRetrievalModel::class.java,
        ) as coop.nisc.android.core.model.CustomerRetrievalModel
    val smarthubSettingsRepository = targetScope
        .getInstance(
            coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository::class.java,
        ) as coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
    val configurationManager = targetScope
        .getInstance(
            coop.nisc.android.core.pojo.utility.ConfigurationManager::class.java,
        ) as coop.nisc.android.core.pojo.utility.ConfigurationManager
    val preferenceManager = targetScope
        .getInstance(
            coop.nisc.android.core.preference.PreferenceManager::class.java,
        ) as coop.nisc.android.core.preference.PreferenceManager
    // The name string must equal the qualifier under which the IO dispatcher was bound. Without
    // it, the lookup would look for an unqualified CoroutineDispatcher binding instead.
    val ioDispatcher = targetScope
        .getInstance(
            kotlinx.coroutines.CoroutineDispatcher::class.java,
            "coop.nisc.android.core.annotation.IoDispatcher",
        ) as kotlinx.coroutines.CoroutineDispatcher
    // Arguments are positional, so they must follow the constructor's parameter order. Swapping
    // two arguments of the same type would still compile but wire the wrong dependency.
    return BuildInternalLinkInfoRule(
        appContext,
        coopConfigurationRepository,
        accountRetrievalModel,
        contactUsOptionsRepository,
        consumerReadMeterSummaryRepository,
        paymentExtensionRetrievalModel,
        customerRetrievalModel,
        smarthubSettingsRepository,
        configurationManager,
        preferenceManager,
        ioDispatcher,
    )
  }

  /**
   * False means the class carries no scope annotation, so it may be created in any scope that asks
   * for it.
   */
  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  /**
   * False means each request gets a new instance instead of one cached in the scope.
   */
  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }
}
