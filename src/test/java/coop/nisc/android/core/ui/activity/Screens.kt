package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * Drives the app's screens under Robolectric as a user would: starts the activities the app
 * starts, waits for its background work, finds what a screen shows and saves it as a PNG.
 */
object Screens {

    private val controllers = java.util.WeakHashMap<Activity, ActivityController<Activity>>()

    /** Starts [intent]'s activity and brings it to the resumed state. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        return controller.get().also { controllers[it] = controller; idle() }
    }

    /** The screen [started] is now: itself, or the instance that replaced it when it recreated itself (Home does on a new theme). */
    fun current(started: Activity): Activity = controllers[started]?.get() ?: started

    /** The activity [from] started last, taken off the record of started activities. */
    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /** The log-in screen with [member] and [password] typed and its log-in button pressed. */
    fun typeAndLogIn(member: String, password: String): Activity {
        val login = start(Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java))
        login.findViewById<EditText>(R.id.login_user_name).setText(member)
        login.findViewById<EditText>(R.id.login_password).setText(password)
        login.findViewById<View>(R.id.login_login_btn).performClick()
        return login
    }

    /** Home, started as the log-in screen [login] opens it. */
    fun openHome(login: Activity): Activity {
        var next: Intent? = null
        waitUntil("the log-in opens Home") { next = nextStarted(login); next != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        return start(next!!)
    }

    /** Logs [member] in from the log-in screen; Home. */
    fun logIn(member: String, password: String): Activity = openHome(typeAndLogIn(member, password))

    /** Runs the main thread's queued work until [done] holds; background work gets 10 s. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting until $what" }
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The shown text views under [root] whose text is [text] (or contains it, with [partly]). */
    fun textViews(root: View, text: String, partly: Boolean = false): List<TextView> =
        views(root).filterIsInstance<TextView>().filter {
            it.isShown && if (partly) it.text.contains(text, ignoreCase = true) else it.text.toString() == text
        }

    /** Whether a dialog that [activity] shows has a text view reading [message]. */
    fun dialogShows(activity: Activity, message: String): Boolean =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .mapNotNull { it.dialog?.window?.decorView }
            .any { textViews(it, message).isNotEmpty() }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { views(group.getChildAt(it)) }
        } ?: emptyList())

    /** Draws [activity]'s window into a PNG; needs `@GraphicsMode(GraphicsMode.Mode.NATIVE)`. */
    fun savePng(activity: Activity, file: File): File {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
