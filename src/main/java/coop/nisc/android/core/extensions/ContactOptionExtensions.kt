package coop.nisc.android.core.extensions

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ContactOption
import coop.nisc.android.core.pojo.contactus.FormAction
import coop.nisc.android.core.pojo.contactus.ServiceOrderTypeVerifier

/**
 * The questions to ask the server before offering service-order forms: one for each service
 * location of [accounts] and each of [contactOptions] whose form creates a service order.
 */
fun getServiceOrderVerifiers(contactOptions: List<ContactOption>, accounts: List<Account>): List<ServiceOrderTypeVerifier> =
    contactOptions
        .mapNotNull { it.contactUsFormSettings?.takeIf { settings -> settings.action == FormAction.CREATE_SERVICE_ORDER } }
        .flatMap { settings ->
            accounts.flatMap { account ->
                account.detail.servLocs.map { serviceLocation ->
                    ServiceOrderTypeVerifier(
                        account = account.summary.id.acctNbr?.toString(),
                        serviceLocation = serviceLocation.serviceLocationId.serviceLocation,
                        type = settings.soTypeCd,
                        functionCode = settings.function,
                    )
                }
            }
        }
        .distinct()
