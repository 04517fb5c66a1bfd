/*
 * Builds a PaymentExtensionRetrievalModel for Toothpick by looking up each constructor dependency
 * in the scope. It reports no scope or singleton annotation, so nothing here ties the created
 * model to one scope.
 */
package coop.nisc.android.core.model.retrievalmodel

import android.content.Context
import coop.nisc.android.core.database.repository.PaymentExtensionRepository
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by its class name.
class `PaymentExtensionRetrievalModel$$Factory` : Factory<PaymentExtensionRetrievalModel> {

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false


    override fun createInstance(scope: Scope): PaymentExtensionRetrievalModel {
        // The arguments must follow the constructor's order. Each one is resolved from
        // getTargetScope, which is the incoming scope.
        return PaymentExtensionRetrievalModel(

			getTargetScope(scope).getInstance(Context::class.java),
            getTargetScope(scope).getInstance(PaymentExtensionRepository::class.java),
            getTargetScope(scope).getInstance(PaymentExtensionProvider::class.java),
            getTargetScope(scope).getInstance(PreferenceManager::class.java),
            getTargetScope(scope).getInstance(CoopConfiguration::class.java)
        )
    }

    /**
     * Returns the scope unchanged, so every dependency lookup uses the scope the request came
     * through.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
}
