/*
 * Defines the action-data value that marks an ad resource as linking to usage.
 */
@file:JvmName("AdDetailResponseResourceDeserializerKt")

package coop.nisc.android.core.server.adapter

internal val InternalLinkDestinationUsageName = "USAGE"
