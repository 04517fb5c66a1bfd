/*
 * Inflates its layout into itself and fills two text views once, at construction, from the given
 * contact, so a changed contact needs a new view. The type label is picked from the transport
 * type. The destination is shown as stored for e-mail and through UtilString.formatPhoneNumber for
 * every other type.
 */
package coop.nisc.android.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.MessengerTransportType
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.util.UtilString

/** One registered contact of the member: how it is reached (voice, text, e-mail) and where. */
@SuppressLint("ViewConstructor")
class MessengerContactView(contact: RegisteredContact, context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.messenger_contact_view, this, true)
        findViewById<TextView>(R.id.contact_type).setText(
            when (contact.transportType) {
                MessengerTransportType.EMAIL -> R.string.messenger_contact_email
                MessengerTransportType.SMS -> R.string.messenger_contact_text
                else -> R.string.messenger_contact_voice
            }
        )
        findViewById<TextView>(R.id.contact_destination).text =
            if (contact.transportType == MessengerTransportType.EMAIL) contact.destination
            else UtilString.formatPhoneNumber(contact.destination)
    }
}
