/*
 * Gives ViewModels one shared start policy for shared flows.
 */
package coop.nisc.android.core.util

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The one-second duration becomes 1000 ms, so upstream collection stops one second after the last
 * subscriber leaves.
 */
val ViewModel.defaultSharingStarted: SharingStarted
    get() = SharingStarted.WhileSubscribed(1.toDuration(DurationUnit.SECONDS).inWholeMilliseconds)
