@file:JvmName("OutageRepositoryKt")

package coop.nisc.android.core.repository.contactus.outage

import kotlinx.coroutines.sync.Mutex

// Serializes outage refreshes so concurrent callers don't fetch at the same time.
internal val mutex = Mutex()
