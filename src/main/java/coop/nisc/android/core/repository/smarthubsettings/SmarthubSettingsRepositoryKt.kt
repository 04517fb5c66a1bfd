@file:JvmName("SmarthubSettingsRepositoryKt")

package coop.nisc.android.core.repository.smarthubsettings

import coop.nisc.android.core.server.response.DataProviderException
import java.util.concurrent.CancellationException

/**
 * %s receives the simple class name of the setting type.
 */
internal const val UNEXPECTED_ERROR_MESSAGE = "Unexpected error encountered fetching settings for %s: "

/**
 * A list of [Exception] classes that should be ignored when logging.
 */
internal val exceptionsToIgnoreWhenLogging = listOf(
    CancellationException::class,
    DataProviderException::class,
)
