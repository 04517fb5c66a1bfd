/*
 * Maps the coop's available systems to a usage destination name, taking the caller's list or else
 * blocking on the default dispatcher to read it from the configuration repository.
 */
package coop.nisc.android.core.domain.internallinking

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking

class GetUsageInternalLinkRule @Inject constructor(
    private val coopConfigurationRepository: CoopConfigurationRepository,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) {
    operator fun invoke(
        availableSystems: List<String>? = null
    ): String {
        val systems =
            availableSystems ?:
            try {
                runBlocking(defaultDispatcher) { coopConfigurationRepository.get().availableSystems }
            } catch (e: Exception) {
                // A failed fetch falls back to an empty list.
                null
            } ?: listOf()


        // CIS wins over SIS; an empty list gives UNKNOWN_DESTINATION.
        return when {
            "CIS" in systems -> "UTILITY_USAGE"
            "SIS" in systems -> "TELECOM_USAGE"
            else -> "UNKNOWN_DESTINATION"
        }
    }
}
