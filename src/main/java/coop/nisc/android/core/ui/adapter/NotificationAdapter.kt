/*
 * Binds a fixed list of notifications to RecyclerView rows. Each bind sets the title, message and
 * formatted creation date, picks a bold or normal title from the read status, and sends the row's
 * click to the callback given at construction. The adapter never changes the list or a status
 * itself. A read change shows only after the caller has the row bound again.
 */
package coop.nisc.android.core.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.getInflater
import coop.nisc.android.core.notification.NiscNotification
import coop.nisc.android.core.notification.NotificationStatus
import coop.nisc.android.core.util.UtilDate
import java.util.Date

/** The member's messages in the order given; unread ones in bold. A click opens the message. */
class NotificationAdapter(
    private val notifications: List<NiscNotification>,
    private val onNotificationClick: (NiscNotification) -> Unit
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.notification_title)
        val message: TextView = itemView.findViewById(R.id.notification_message)
        val date: TextView = itemView.findViewById(R.id.notification_date)
    }

    override fun getItemCount(): Int = notifications.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.getInflater().inflate(R.layout.notification_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        // Example: status UNREAD gives Typeface.BOLD, and every other status gives NORMAL. Both
        // weights are applied on each bind, so a recycled row that showed an unread message does
        // not stay bold.
        val style = if (notification.status == NotificationStatus.UNREAD) Typeface.BOLD else Typeface.NORMAL
        // A null title or message shows as empty text.
        holder.title.text = notification.title.orEmpty()
        holder.title.setTypeface(null, style)
        holder.message.text = notification.message.orEmpty()
        // createdDate is taken as milliseconds since the epoch, the unit Date(long) expects.
        holder.date.text = UtilDate.getDefaultDateInstance().format(Date(notification.createdDate))
        holder.itemView.setOnClickListener { onNotificationClick(notification) }
    }
}
