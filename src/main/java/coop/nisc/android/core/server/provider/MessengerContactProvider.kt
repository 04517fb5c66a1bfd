/*
 * Contract for managing a user's registered messenger contacts. It can read them, check whether an
 * email is blocked on a transport, and add, edit, delete and validate them. Validation and
 * unvalidated login-email changes both take a code together with the affected contacts. A
 * validated login-email change instead takes the old and new user names and a password.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.messenger.MessengerTransport
import coop.nisc.android.core.pojo.messenger.contact.ContactBlockedStatus
import coop.nisc.android.core.pojo.messenger.contact.RegisteredContact
import coop.nisc.android.core.pojo.userprofile.ChangeUnvalidatedEmailResult
import coop.nisc.android.core.pojo.userprofile.ChangeValidatedEmailResult

interface MessengerContactProvider {
  /**
   * getAdditionalContacts defaults to false, so callers must pass true explicitly to request
   * additional contacts.
   */
  fun getContacts(username: String, getAdditionalContacts: Boolean = false): Collection<RegisteredContact>
  fun getContactBlockedStatus(messengerTransport: MessengerTransport, email: String): ContactBlockedStatus
  fun addContacts(contacts: List<RegisteredContact>): List<RegisteredContact>
  /**
   * One set of receiveCalls, receiveTexts and doNotCall flags is passed for the whole contact list
   * rather than per contact.
   */
  fun editContacts(
    contacts: List<RegisteredContact>,
    receiveCalls: Boolean,
    receiveTexts: Boolean,
    doNotCall: Boolean
  ) : List<RegisteredContact>
  fun deleteContacts(contacts: List<RegisteredContact>)
  fun validateContacts(
    code: String,
    contacts: List<RegisteredContact>
  ): List<RegisteredContact>
  fun changeUnvalidatedLoginEmail(
    code: String,
    contacts: List<RegisteredContact>
  ): ArrayList<ChangeUnvalidatedEmailResult>
  fun changeValidatedLoginEmail(
    oldUser: String,
    newUser: String,
    password: String
  ): ChangeValidatedEmailResult
  fun emailStatus(email: String): String
  fun sendNewVerificationCode(contacts: List<RegisteredContact>)
}
