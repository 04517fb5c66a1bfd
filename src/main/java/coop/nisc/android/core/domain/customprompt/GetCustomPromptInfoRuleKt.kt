/*
 * Holds constants for GetCustomPromptInfoRule: its log message, the exception classes it catches
 * without logging, and the no-argument CustomPromptData returned when no prompt is built.
 */
@file:JvmName("GetCustomPromptInfoRuleKt")

package coop.nisc.android.core.domain.customprompt

import coop.nisc.android.core.pojo.customprompt.CustomPromptData
import coop.nisc.android.core.server.response.DataProviderException
import java.util.concurrent.CancellationException

internal const val UNEXPECTED_EXCEPTION_MSG =
    "An unexpected exception occurred while fetching custom prompt data: "

internal val ignorableExceptions =
    listOf(
        DataProviderException::class.java,
        CancellationException::class.java
    )

internal val defaultCustomPromptData = CustomPromptData()
