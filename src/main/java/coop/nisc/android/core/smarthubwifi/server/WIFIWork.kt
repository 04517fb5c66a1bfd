package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.WorkManager

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick

/**
 * Cancels the queued and running background work of the Wi-Fi service [service]: the work tagged
 * with the service's class name.
 */
internal fun cancelWifiWork(service: Class<*>) {
    val context = SmartHubToothpick.getInjector().getInstance(Context::class.java)
    WorkManager.getInstance(context).cancelAllWorkByTag(service.name)
}
