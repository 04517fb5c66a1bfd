/*
 * Fills the four lateinit injected fields of UsageFetchService from a Toothpick scope, each looked
 * up by its class. Reading any of these fields before inject runs throws, because they are
 * lateinit.
 */
package coop.nisc.android.core.server.service

import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider

import toothpick.MemberInjector
import toothpick.Scope

/**
 * UsageFetchService field injector.
 */
class `UsageFetchService$$MemberInjector` : MemberInjector<UsageFetchService> {
    /**
     * Gets each dependency from the given scope; the scope decides whether an instance is new or
     * shared.
     */
    override fun inject(target: UsageFetchService, scope: Scope) {
        target.configurationManager = scope.getInstance(ConfigurationManager::class.java)
        target.usageFetchManager = scope.getInstance(UsageFetchManager::class.java)
        target.serverReadingProvider = scope.getInstance(ServerIntervalReadingProvider::class.java)
        target.databaseReadingProvider = scope.getInstance(DatabaseIntervalReadingProvider::class.java)
    }
}
