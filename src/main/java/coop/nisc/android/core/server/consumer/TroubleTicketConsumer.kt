/*
 * Every reader goes through read, which closes the reader it is given after Gson decodes it into
 * the requested type. Stream readers wrap the stream as UTF-8. String readers treat null or blank
 * text as absent and never call Gson. List and map readers fall back to new empty containers, so
 * only getAllTroubleTickets can return null.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.pojo.trouble.PendingAndPastTroubleTickets
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TmsCommunicationServiceType
import coop.nisc.android.core.pojo.trouble.TmsSubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringReader
import java.lang.reflect.Type
import javax.inject.Inject

/** Reads the trouble-ticket answers; an absent or null body reads as empty. */
class TroubleTicketConsumer @Inject constructor(private val gson: Gson) {

    fun getTroubleTickets(stream: InputStream): List<TroubleTicket> =
        read(InputStreamReader(stream, Charsets.UTF_8), object : TypeToken<ArrayList<TroubleTicket>>() {}.type) ?: ArrayList()

    fun getAllTroubleTickets(stream: InputStream): PendingAndPastTroubleTickets? =
        read(InputStreamReader(stream, Charsets.UTF_8), PendingAndPastTroubleTickets::class.java)

    fun getTmsTickets(stream: InputStream): ArrayList<TmsTroubleTicket> =
        read(InputStreamReader(stream, Charsets.UTF_8), object : TypeToken<ArrayList<TmsTroubleTicket>>() {}.type) ?: ArrayList()

    fun getSubscriberReportCds(stream: InputStream): Map<String, List<SubscriberReportCd>> =
        read(InputStreamReader(stream, Charsets.UTF_8), SUBSCRIBER_REPORT_CDS) ?: HashMap()

    /**
     * Null or whitespace-only text never reaches Gson and gives an empty HashMap, as the literal
     * null does.
     */
    fun getSubscriberReportCds(json: String?): Map<String, List<SubscriberReportCd>> =
        json?.takeIf { it.isNotBlank() }?.let { read(StringReader(it), SUBSCRIBER_REPORT_CDS) } ?: HashMap()

    /** The reported issues come as one list; they are grouped by their communication service type. */
    fun getTmsSubscriberReportCds(json: String?): Map<String, List<TmsSubscriberReportCd>> {
        val codes: List<TmsSubscriberReportCd> = json?.takeIf { it.isNotBlank() }
            ?.let { read(StringReader(it), object : TypeToken<ArrayList<TmsSubscriberReportCd>>() {}.type) }
            ?: emptyList()
        // A LinkedHashMap keeps group keys in order of first appearance, and each group keeps
        // input order. A null service type is grouped under "". For example, codes typed A, B, A,
        // null give the keys "A", "B", "" with two codes under "A".
        return codes.groupByTo(LinkedHashMap()) { it.communicationServiceType.orEmpty() }
    }

    fun getTmsCommunicationServiceTypes(json: String?): List<TmsCommunicationServiceType> =
        json?.takeIf { it.isNotBlank() }
            ?.let { read(StringReader(it), object : TypeToken<ArrayList<TmsCommunicationServiceType>>() {}.type) }
            ?: ArrayList()

    private fun <T> read(reader: Reader, type: Type): T? = reader.use { gson.fromJson<T>(it, type) }

    private companion object {
        /**
         * Built once so both getSubscriberReportCds overloads share one Type. The anonymous
         * subclass keeps the map's generic arguments for Gson.
         */
        val SUBSCRIBER_REPORT_CDS: Type = object : TypeToken<HashMap<String, List<SubscriberReportCd>>>() {}.type
    }
}
