/*
 * Signs in before each test, then creates trouble tickets through TroubleTicketProvider and reads
 * them back. A ticket on one of the member's accounts must get a positive number and appear among
 * that account's open tickets with its fields intact. A ticket for an account the member lacks
 * must be refused as a DataProviderException with HTTP 404.
 */
package coop.nisc.android.core.server

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection

/** Trouble tickets through the app's provider against the stand-in, signed in as the seed member. */
@RunWith(RobolectricTestRunner::class)
class TroubleTicketProviderTest {

    @get:Rule
    val standIn = StandInRule()

    private val tickets: TroubleTicketProvider
        get() = standIn.injector.getInstance(TroubleTicketProvider::class.java)

    @Before
    fun signIn() {
        standIn.signIn("jordan.miller@example.com", "Kenergy#2024")
    }

    @Test
    fun submittedTicketIsReadBack() {
        // The Account object is fetched first because getOpenTicketsByAccountNbr takes accounts,
        // not bare numbers.
        val internet = account(300871)

        val number = tickets.createTicket(
            TroubleTicket(accountNbr = 300871, serviceType = "I", subReportCd = "NOINT", customerComments = "Modem lights off")
        )

        assertTrue(number > 0)
        // single picks the ticket with the returned number, so other open tickets on the account
        // do not disturb the check. A missing or duplicated ticket with that number fails.
        val open = tickets.getOpenTicketsByAccountNbr(arrayListOf(internet)).single { it.troubleTicketNbr == number }
        assertEquals("NOINT", open.subReportCd)
        assertEquals("Modem lights off", open.customerComments)
    }

    @Test
    fun ticketForAnUnknownAccountIsRefused() {
        try {
            // The account number is not one of the member's accounts, so the server answers 404
            // and the provider throws.
            tickets.createTicket(TroubleTicket(accountNbr = 999999, serviceType = "I", subReportCd = "NOINT"))
            fail("a ticket was taken for an account the member does not have")
        } catch (e: DataProviderException) {
            assertEquals(HttpURLConnection.HTTP_NOT_FOUND, e.resultCode)
        }
    }

    /**
     * single fails if the member has no account with that number.
     */
    private fun account(number: Long): Account =
        standIn.injector.getInstance(AccountProvider::class.java)
            .getAccountsByEmail("jordan.miller@example.com")
            .single { it.summary.id.acctNbr == number }
}
