/*
 * Holds the shared log message for DownloadContactOptionsRule and the exception classes that it
 * catches without logging.
 */
@file:JvmName("DownloadContactOptionsRuleKt")

package coop.nisc.android.core.domain.contactus

import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import kotlin.reflect.KClass

internal const val UNEXPECTED_ERROR_MESSAGE =
    "An unexpected error occurred initializing contact options: "

/**
 * Listed classes are caught silently; unlisted exceptions are logged.
 */
internal val loggedExceptions: List<KClass<out Exception>> =
    listOf(
        DataProviderException::class,
        DisplayableException::class
    )
