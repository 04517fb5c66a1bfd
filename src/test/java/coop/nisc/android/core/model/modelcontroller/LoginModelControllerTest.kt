/*
 * Drives log-in through LoginModelController's flowable as the log-in screen would, against the
 * in-process server that StandInRule starts. Afterwards it reads OAuthRepository and the provider
 * preferences to see what session was kept. logIn subscribes with a TestSubscriber and polls,
 * draining the main looper, until a value or an error arrives. One test does a password log-in
 * followed by an automatic one with the stored password. The other does a two-factor log-in whose
 * code is read from the server's state between the two attempts.
 */
package coop.nisc.android.core.model.modelcontroller

import android.os.Looper
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.pojo.two_factor_auth.LoginParameters
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.server.response.LoginResponseStatuses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Log-in through the app's LoginModelController against the stand-in, and the session it keeps. */
@RunWith(RobolectricTestRunner::class)
class LoginModelControllerTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Looked up from the rule's injector on every access, so it always reflects the scope this
     * test's rule set up.
     */
    private val oAuthRepository: OAuthRepository
        get() = standIn.injector.getInstance(OAuthRepository::class.java)

    private val providerPreferences
        get() = standIn.injector.getInstance(PreferenceManager::class.java).providerPreferences

    /** Runs one log-in as LoginFragment does, letting the main looper deliver the answer. */
    private fun logIn(request: AuthenticationRequest): LoginResponse {
        // test() subscribes at once and records what is emitted. The answer comes through the main
        // looper, which Robolectric runs only when idled, so the loop below must idle it.
        val subscriber = standIn.injector.getInstance(LoginModelController::class.java)
            .getFlowable(LoginParameters(request)).test()
        val deadline = System.currentTimeMillis() + 20_000
        // Stops on the first value or error, or after 20 seconds. assertNoErrors and single() then
        // turn an error or a timeout into a test failure.
        while (subscriber.valueCount() == 0 && subscriber.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        subscriber.assertNoErrors()
        return subscriber.values().single()
    }

    @Test
    fun logsTheMemberInAndKeepsTheSession() {
        // A session must not exist before the first log-in, otherwise the later assertTrue would
        // prove nothing.
        assertFalse(oAuthRepository.isUserInAuthenticatedSession())

        val response = logIn(AuthenticationRequest(MEMBER, PASSWORD, null, ""))

        assertEquals(LoginResponseStatuses.SUCCESS, response.status)
        assertTrue(oAuthRepository.isUserInAuthenticatedSession())
        assertEquals(MEMBER, providerPreferences.getString("user", null))
        assertEquals(MEMBER, providerPreferences.getString("email", null))
        // The !! fails the test if log-in stored no password at all. The assertNotEquals checks
        // that the stored value is not the plain password.
        val storedPassword = providerPreferences.getString("password", null)!!
        assertNotEquals(PASSWORD, storedPassword)

        // The next start signs in by itself with the stored, encrypted password.
        val automatic = logIn(AuthenticationRequest(MEMBER, null, storedPassword, ""))
        assertEquals(LoginResponseStatuses.SUCCESS, automatic.status)
    }

    @Test
    fun aTwoFactorMemberLogsInWithTheCodeSent() {
        // The first attempt carries no code, so the answer is TWO_FACTOR_INVALID with the method
        // the code went out by, and no session may exist yet.
        val first = logIn(AuthenticationRequest(TWO_FACTOR_MEMBER, TWO_FACTOR_PASSWORD, null, ""))

        assertEquals(LoginResponseStatuses.TWO_FACTOR_INVALID, first.status)
        assertEquals("EMAIL", first.twoFactorMethod)
        assertFalse(oAuthRepository.isUserInAuthenticatedSession())

        // The code is read from the server's state for this member; it exists only after the first
        // attempt has asked for it.
        val code = standIn.server.state().twoFactorCode(TWO_FACTOR_MEMBER)
        // Same credentials plus the code. A SUCCESS here is what opens the session checked below.
        val second = logIn(AuthenticationRequest(TWO_FACTOR_MEMBER, TWO_FACTOR_PASSWORD, null, code, false, true))

        assertEquals(LoginResponseStatuses.SUCCESS, second.status)
        assertTrue(oAuthRepository.isUserInAuthenticatedSession())
        assertEquals(TWO_FACTOR_MEMBER, providerPreferences.getString("user", null))
    }

    /**
     * These credentials must match members the server accepts. Changing them here alone breaks
     * both log-ins, and the two-factor member must be one the server challenges.
     */
    private companion object {
        const val MEMBER = "jordan.miller@example.com"
        const val PASSWORD = "Kenergy#2024"
        const val TWO_FACTOR_MEMBER = "casey.wong@example.com"
        const val TWO_FACTOR_PASSWORD = "Secure#Pass9"
    }
}
