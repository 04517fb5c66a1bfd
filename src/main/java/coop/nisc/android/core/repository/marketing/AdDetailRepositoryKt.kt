/*
 * Holds a prefix for unexpected-error messages and a list of two exception classes, both for use
 * elsewhere in the module.
 */
@file:JvmName("AdDetailRepositoryKt")

package coop.nisc.android.core.repository.marketing

import coop.nisc.android.core.server.response.DataProviderException
import java.util.concurrent.CancellationException

private const val UNEXPECTED_ERROR_MESSAGE =
    "An unexpected exception occurred retrieving marketing ad details: "
internal val exceptionsToIgnoreWhenLogging = listOf(
    DataProviderException::class,
    CancellationException::class,
)
