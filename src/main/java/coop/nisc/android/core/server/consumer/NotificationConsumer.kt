/*
 * Five readers share readList and differ only in the TypeToken that tells Gson the element class.
 * Each builds an anonymous TypeToken subclass, so the list's generic element type survives
 * erasure. readList decodes as UTF-8, closes the stream after decoding, and turns a null result
 * into a new empty ArrayList, so every reader returns a list.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.notification.NiscAlert
import coop.nisc.android.core.notification.NiscNotification
import coop.nisc.android.core.pojo.messenger.notification.EventCategorySubscription
import coop.nisc.android.core.pojo.messenger.notification.EventSubscription
import coop.nisc.android.core.pojo.messenger.notification.SmarthubAdvancedSubscription
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import javax.inject.Inject

/** Reads the notification and subscription answers; a null body reads as an empty list. */
class NotificationConsumer @Inject constructor(private val gson: Gson) {

    fun getNotifications(stream: InputStream): List<NiscNotification> =
        readList(stream, object : TypeToken<ArrayList<NiscNotification>>() {}.type)

    fun getAlerts(stream: InputStream): List<NiscAlert> =
        readList(stream, object : TypeToken<ArrayList<NiscAlert>>() {}.type)

    fun getCondensedSubscriptions(stream: InputStream): List<EventCategorySubscription> =
        readList(stream, object : TypeToken<ArrayList<EventCategorySubscription>>() {}.type)

    fun getAdvancedSubscriptions(stream: InputStream): List<SmarthubAdvancedSubscription> =
        readList(stream, object : TypeToken<ArrayList<SmarthubAdvancedSubscription>>() {}.type)

    fun getComplexSubscriptions(stream: InputStream): List<EventSubscription> =
        readList(stream, object : TypeToken<ArrayList<EventSubscription>>() {}.type)

    /**
     * The type must describe a list of T. The cast is unchecked, so a mismatch shows up only as a
     * ClassCastException when an element is used. An empty body or the literal null gives the
     * fallback list.
     */
    private fun <T> readList(stream: InputStream, type: Type): List<T> =
        InputStreamReader(stream, Charsets.UTF_8).use { gson.fromJson<ArrayList<T>>(it, type) } ?: ArrayList()
}
