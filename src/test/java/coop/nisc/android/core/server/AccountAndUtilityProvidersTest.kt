/*
 * Exercises CoopDetailProvider and AccountProvider from the app's injector against the in-process
 * server. The tests cover a utility search by name with its parsed detail, and a log-in followed
 * by an account lookup that needs the session. They also cover two refusals that surface as
 * DataProviderException with HTTP 401. StandInRule.signIn saves the OAuth data, which is what lets
 * getAccountsByEmail succeed in the second test but not in the third.
 */
package coop.nisc.android.core.server

import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.response.LoginResponseStatuses
import coop.nisc.android.core.util.UtilNetwork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection

/** The account and utility providers, as the app's root scope builds them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountAndUtilityProvidersTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * A getter, not a stored field. Each access asks the injector, which is only ready once the
     * rule's before() has run.
     */
    private val accountProvider: AccountProvider
        get() = standIn.injector.getInstance(AccountProvider::class.java)

    @Test
    fun searchesUtilitiesByName() {
        val coopDetailProvider = standIn.injector.getInstance(CoopDetailProvider::class.java)

        // Exactly one utility must match the query, and its domain equals StandInRule's default
        // current utility.
        val found = coopDetailProvider.getCoopDetailsForQuery("kenergy")
        assertEquals(listOf("kenergycorp"), found.map { it.domain })
        val kenergy = found.single()
        assertEquals("Kenergy", kenergy.name)
        assertEquals(8, kenergy.registrationParameters!!.minimumPasswordLength)
        assertTrue(kenergy.addressList!!.any { it.addressType == 2 && it.city == "Henderson" })

        // A query with no match yields an empty list, not an exception.
        assertEquals(emptyList<Any>(), coopDetailProvider.getCoopDetailsForQuery("no such utility"))
    }

    @Test
    fun logsInAndFetchesTheMembersAccountsWithTheToken() {
        // signIn both logs in and saves the OAuth data, so the repository reports a session right
        // after.
        val response = standIn.signIn(MEMBER, PASSWORD)
        assertEquals(LoginResponseStatuses.SUCCESS, response.status)
        assertEquals(MEMBER, response.oAuthLoginResponse!!.username)
        val oAuthRepository = standIn.injector.getInstance(OAuthRepository::class.java)
        assertTrue(oAuthRepository.isUserInAuthenticatedSession())

        val accounts = accountProvider.getAccountsByEmail(MEMBER)

        // The account numbers are sorted before comparing, so the server's order of accounts does
        // not matter.
        assertEquals(listOf(100234L, 100235L, 300871L), accounts.map { it.summary.id.acctNbr }.sorted())
        // Holds because StandInRule gives the active network the internet capability.
        assertTrue(UtilNetwork.networkConnectionAvailable(ApplicationProvider.getApplicationContext()))
    }

    @Test
    fun accountsWithoutASessionAreRefused() {
        // No sign-in happens in this test, so the request has no session and the provider throws
        // instead of returning accounts.
        try {
            accountProvider.getAccountsByEmail(MEMBER)
            fail("accounts were handed out without a session")
        } catch (e: DataProviderException) {
            assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, e.resultCode)
        }
    }

    @Test
    fun aWrongPasswordIsRefused() {
        try {
            // login itself throws on a bad password rather than returning a failure status, and
            // the exception carries a message.
            accountProvider.login(AuthenticationRequest(MEMBER, "wrong-password", null, ""))
            fail("a wrong password signed in")
        } catch (e: DataProviderException) {
            assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, e.resultCode)
            assertNotNull(e.message)
        }
    }

    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
    }
}
