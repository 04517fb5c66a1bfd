/*
 * A JUnit ExternalResource that wraps StandInServer for one test. before() starts the server on a
 * free port and points the app's injected singletons at it. after() drains the main looper, stops
 * the server and resets global state so the next test starts clean. signIn and startSession store
 * what the log-in flow stores, so tests can start signed in without driving screens. Tests may use
 * injector and server only once before() has run.
 */
package coop.nisc.android.core.server

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.core.app.JobIntentService
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.dependencyinjection.provider.SelectedCloudProvider
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.pojo.two_factor_auth.AuthenticationRequest
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.standin.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import toothpick.Toothpick

/**
 * Runs the stand-in backend in-process for one test and points the app at it: the cloud setting
 * is the server's loopback address, the current utility is [domain] (none when null, as on a fresh
 * install), and the device has a network
 * that reaches the internet (so `UtilNetwork.networkConnectionAvailable` is true). After the test
 * the server stops and the Toothpick scopes and the job schedulers JobIntentService keeps are reset.
 *
 * ```
 * @get:Rule val standIn = StandInRule()
 * ... standIn.injector.getInstance(AccountProvider::class.java) ... standIn.server.state() ...
 * ```
 */
class StandInRule(private val domain: String? = "kenergycorp") : ExternalResource() {

    /**
     * Set in before(); reading it earlier throws UninitializedPropertyAccessException. The private
     * setter keeps tests from swapping the server out.
     */
    lateinit var server: StandInServer
        private set

    /** The app's own root scope, as the application filled it. */
    val injector: Injector
        get() = SmartHubToothpick.getInjector()

    override fun before() {
        // Port 0 takes any free port, and address() then reports the real one that the cloud
        // setting below is given.
        server = StandInServer.start(0)
        injector.getInstance(SelectedCloudProvider::class.java).setSelectedCloudAddress(server.address())
        domain?.let { injector.getInstance(ServiceProviderContext::class.java).setCurrent(it) }
        connectToInternet()
    }

    /** Logs in through the app's AccountProvider and keeps the session as the log-in flow does. */
    fun signIn(member: String, password: String): LoginResponse {
        // A refusal throws out of login, so nothing below runs. Any other answer, two-factor ones
        // included, still stores the member in preferences.
        val response = injector.getInstance(AccountProvider::class.java)
            .login(AuthenticationRequest(member, password, null, ""))
        // commit() writes synchronously, so the values can be read as soon as signIn returns.
        injector.getInstance(PreferenceManager::class.java).providerPreferences.edit()
            .putString("email", member).putString("user", member).commit()
        // The OAuth data is saved only when the response has some. The tests rely on it for
        // isUserInAuthenticatedSession to become true.
        response.oAuthLoginResponse?.let { injector.getInstance(OAuthRepository::class.java).saveOAuthData(it) }
        return response
    }

    /**
     * What the log-in screen does before Home: its download of the utility's detail (which stores its
     * theme), [signIn], then the session's start (profile, permissions, utility detail, configuration).
     */
    fun startSession(member: String, password: String) {
        // Order matters here. The utility detail is fetched before signing in, and the session
        // start runs last, once a session exists.
        injector.getInstance(ConfigurationManager::class.java).initCoopDetail()
        signIn(member, password)
        // The rule is invoked as a suspend call, so runBlocking waits for the whole session start
        // before the test goes on.
        runBlocking { injector.getInstance(InitializeAppForNewSessionRule::class.java)() }
    }

    override fun after() {
        // The screens' last loads land in this test, not in the next one's main looper.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        // Stopped only after the looper has been drained, so loads still queued there are
        // delivered while the server is up.
        server.stop()
        // Clears Toothpick's scopes, so the next test builds its injector afresh instead of
        // sharing this one's instances.
        Toothpick.reset()
        // JobIntentService keeps, per service, the job scheduler of the test that first enqueued it; the next test makes its own.
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Gives the active network a capability set holding NET_CAPABILITY_INTERNET, so code that
     * checks the active network's capabilities sees an internet connection.
     */
    private fun connectToInternet() {
        val manager = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }
}
