package coop.nisc.android.core.domain.marketing

import coop.nisc.android.core.server.response.DataProviderException
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass

private const val UNEXPECTED_ERROR_MESSAGE = "An unexpected exception occurred collecting marketing banner data: "

/**
 * Coroutine cancellation throws this CancellationException type, so cancelled collection is not
 * logged as unexpected.
 */
internal val exceptionsToIgnoreWhenLogging: List<KClass<out Exception>> = listOf(
    DataProviderException::class,
    CancellationException::class
)
