/*
 * Sorts registered contacts with a three-key comparator that is built anew on every compare call.
 */
package coop.nisc.android.core.comparator

import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact

/** Orders contacts: the primary one first, then by kind (voice, text, e-mail), then by destination. */
class RegisteredContactComparator : Comparator<RegisteredContact> {
    /**
     * Negating primary puts primary contacts first, because false sorts before true.
     */
    override fun compare(first: RegisteredContact, second: RegisteredContact): Int =
        compareBy<RegisteredContact>({ !it.primary }, { it.transportType }, { it.destination }).compare(first, second)
}
