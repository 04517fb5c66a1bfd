/*
 * Drives the app's start as a person would, one screen at a time. Every click or typed value is
 * followed by a call to follow, which opens each screen the current one started, so screen always
 * holds the newest activity. The utility and log-in steps run only when their system properties
 * are set and not blank, and each polls through Screens until the expected answer appears. The
 * last screen is drawn only after Screens.idle has run, so posted work shows in the picture.
 */
package coop.nisc.android.kenergy

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.activity.Screens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README, "Run the app"): `mvn -B -q test -Dtest=StartApp`.
 *
 * Starts the stand-in backend in-process and points the app's cloud setting at it, starts
 * [KenergyApplication] as on a fresh install (no utility chosen), opens the launcher as the home
 * screen does and follows the screens the app opens by itself. With `-Dutility=<name>` it then
 * searches the picker for that name, picks the first utility found and confirms it. The screen
 * shown at the end is drawn to `app/target/screen.png`. With `-Dmember=<email> -Dpassword=<password>` it
 * then logs in on the log-in screen and follows to Home.
 *
 * Surefire runs it only when named, never with the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @get:Rule
    val standIn = StandInRule(domain = null)

    @Test
    fun start() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // Throws a NullPointerException here if the manifest declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen = follow(Screens.start(launcher))

        System.getProperty("utility")?.takeIf { it.isNotBlank() }?.let { name ->
            screen.findViewById<EditText>(R.id.manual_search_utility_name).setText(name)
            val results = screen.findViewById<View>(R.id.nearby_utility_btn_container)
            // When several utilities partly match the name, the first matching text view is taken
            // and its parent view is clicked.
            Screens.waitUntil("the picker lists \"$name\"") { Screens.textViews(results, name, partly = true).isNotEmpty() }
            (Screens.textViews(results, name, partly = true).first().parent as View).performClick()
            screen = follow(screen)
            screen.findViewById<View>(R.id.coop_confirm_btn).performClick()
            screen = follow(screen)
        }

        System.getProperty("member")?.takeIf { it.isNotBlank() }?.let { member ->
            screen.findViewById<EditText>(R.id.login_user_name).setText(member)
            // A missing -Dpassword types an empty password rather than null.
            screen.findViewById<EditText>(R.id.login_password).setText(System.getProperty("password").orEmpty())
            screen.findViewById<View>(R.id.login_login_btn).performClick()
            val login = screen
            // Each poll idles, then follows again from the saved log-in screen; the wait ends once
            // that leads to another screen or the log-in screen is finishing.
            Screens.waitUntil("the log-in answers") { Screens.idle(); screen = follow(login); screen !== login || login.isFinishing }
        }

        // Lets the screen's own loads (a logo, a search) finish before it is drawn.
        Thread.sleep(500)
        Screens.idle()
        val png = Screens.savePng(screen, File("target/screen.png"))
        println("${screen.javaClass.simpleName}: ${png.absolutePath}")
    }

    /** Opens the app's screens that [from] starts, one after the other, and returns the last. */
    private fun follow(from: Activity): Activity {
        var screen = from
        while (true) {
            // Each pass asks for the next screen the current one started and, if it belongs to the
            // app, opens it and continues from it; a null ends the chain.
            val next = Screens.nextStarted(screen) ?: return screen
            // Other apps' screens (the permission question) are not opened here.
            if (next.component?.packageName == screen.packageName) screen = Screens.start(next)
        }
    }
}
