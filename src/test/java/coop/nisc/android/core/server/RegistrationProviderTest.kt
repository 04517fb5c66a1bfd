/*
 * Registers an unregistered account through RegistrationProvider. It first asks which security
 * fields and hint questions the account offers, then submits answers built by submission and
 * checks the resulting RegistrationStatus. A correct submission must create a member who can sign
 * in and sees exactly that one account. A wrong SSN answer must leave no member in the server's
 * state.
 */
package coop.nisc.android.core.server

import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.RegistrationStatus
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SecurityField
import coop.nisc.android.core.pojo.registration.SecurityFieldVerification
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.RegistrationProvider
import coop.nisc.android.core.server.response.LoginResponseStatuses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Registering the seed's unregistered account through the app's RegistrationProvider. */
@RunWith(RobolectricTestRunner::class)
class RegistrationProviderTest {

    @get:Rule
    val standIn = StandInRule()

    private val registration: RegistrationProvider
        get() = standIn.injector.getInstance(RegistrationProvider::class.java)

    @Test
    fun registersTheAccountAndSignsInWithTheNewCredentials() {
        // The account number, last name and email identify the account. The fields returned are
        // the ones submission must answer.
        val fields = registration.getAvailableSecurityFields("100999", "Grant", EMAIL, SystemOfRecord.UTILITY)
        assertTrue(fields.securityFields.containsAll(listOf(SecurityField.SSN, SecurityField.ZIP, SecurityField.PIN)))
        assertTrue(fields.hintQuestionRefMap.containsKey(HINT))

        // register returns the status as a String, hence RegistrationStatus.valueOf, which throws
        // on a name it does not know.
        val status = registration.register(submission(ssn = "7712"))

        assertEquals(RegistrationStatus.REGISTERED, RegistrationStatus.valueOf(status))
        // Signing in with the new password proves the credentials were created. The account list
        // then holds only the registered account.
        assertEquals(LoginResponseStatuses.SUCCESS, standIn.signIn(EMAIL, PASSWORD).status)
        val accounts = standIn.injector.getInstance(AccountProvider::class.java).getAccountsByEmail(EMAIL)
        assertEquals(listOf(100999L), accounts.map { it.summary.id.acctNbr })
    }

    @Test
    fun wrongAnswersDoNotRegister() {
        // Only the SSN answer differs from the passing test, so the refusal is tied to that one
        // field.
        val status = registration.register(submission(ssn = "1234"))

        assertEquals(RegistrationStatus.NOT_REGISTERED, RegistrationStatus.valueOf(status))
        // A null member means the server created nobody for this email.
        assertEquals(null, standIn.server.state().member(EMAIL))
    }

    /**
     * The ZIP and the hint answer are fixed and only the SSN varies between tests; the second map
     * of SecurityFieldVerification is left empty.
     */
    private fun submission(ssn: String) = RegistrationSubmission(
        email = EMAIL,
        password = PASSWORD,
        account = "100999",
        lastName = "Grant",
        systemOfRecord = SystemOfRecord.UTILITY,
        securityFieldVerification = SecurityFieldVerification(
            mapOf(SecurityField.SSN to ssn, SecurityField.ZIP to "42404"), emptyMap()
        ),
        hintAnswerMap = mapOf(HINT to "Henderson"),
    )

    private companion object {
        const val EMAIL = "riley.grant@example.com"
        const val PASSWORD = "Grant#Home7"
        const val HINT = "In what city were you born?"
    }
}
