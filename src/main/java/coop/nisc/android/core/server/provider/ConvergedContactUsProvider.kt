/*
 * Contract for outage and contact-us data. It offers all or current outages for a set of accounts,
 * current outages by plain account numbers, the dispatch comments of one outage, and a user's
 * service requests. All methods are plain, non-suspending functions, so the caller chooses the
 * thread.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.pojo.outage.DispatchComment
import coop.nisc.android.core.pojo.outage.OutageContainer
import coop.nisc.android.core.pojo.outage.PowerOutage

interface ConvergedContactUsProvider {
  fun getAllOutages(accounts: ArrayList<Account>): OutageContainer
  fun getCurrentOutages(accounts: ArrayList<Account>): ArrayList<PowerOutage>
  fun getCurrentOutages(accountNumbers: List<String>): List<PowerOutage>
  fun getDispatchComments(outageId: String): ArrayList<DispatchComment>
  fun getServiceRequests(userName: String, accounts: ArrayList<Account>): ArrayList<ServiceRequest>
}
