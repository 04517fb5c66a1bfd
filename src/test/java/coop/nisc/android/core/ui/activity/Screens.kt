/*
 * Keeps a weak map from each started activity to its Robolectric ActivityController, so that
 * current, leaveAndReturn and recreate can reach the live instance and move it through its
 * lifecycle. Under Robolectric, an activity's startActivity only records the intent. A test reads
 * that intent back with nextStarted or startedFrom and passes it to start, which builds and
 * resumes the activity. Every wait goes through waitUntil, which drains the main looper, tests the
 * condition and sleeps, giving background threads up to 10 seconds. View lookups walk the whole
 * tree and keep only shown views.
 */
package coop.nisc.android.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.model.NavigationDrawerGroupModel
import coop.nisc.android.core.ui.adapter.LocationAdapter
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

    /**
     * With weak keys, finished activities can be collected. After recreate, the old and the new
     * instance both map to the same controller.
     */
    private val controllers = java.util.WeakHashMap<Activity, ActivityController<Activity>>()

    /** Starts [intent]'s activity and brings it to the resumed state. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, post-create, resume and visible.
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        // The idle lets work posted during start-up run before the caller inspects the screen.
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

    /** The intent of [screen] among those [from] started (others, such as Home's, skipped). */
    fun startedFrom(from: Activity, screen: Class<out Activity>): Intent {
        var intent: Intent? = null
        waitUntil("${screen.simpleName} is started") {
            // Discards intents for other classes until one matches or none are left. On break,
            // intent keeps the last one taken, so the check below fails and waitUntil polls again.
            while (intent?.component?.className != screen.name) {
                intent = nextStarted(from) ?: break
            }
            intent?.component?.className == screen.name
        }
        return intent!!
    }

    /** Opens Home (or takes [started]) and taps [item] in the drawer until [screen] is started (Home may rebuild its drawer meanwhile); that screen. */
    fun openFromDrawer(item: String, screen: Class<out Activity>,
                       started: Activity = start(Intent(ApplicationProvider.getApplicationContext(), HomeActivity::class.java))): Activity {
        var intent: Intent? = null
        tapInDrawer(item, started, "opens ${screen.simpleName}") { home ->
            intent = generateSequence { nextStarted(home) }.firstOrNull { it.component?.className == screen.name }
            intent != null
        }
        return start(intent!!)
    }

    /** Taps [item], an entry or a group without entries, in the drawer of [started] until [done] holds for Home. */
    fun tapInDrawer(item: String, started: Activity, what: String, done: (Activity) -> Boolean) {
        // A function rather than a value, because Home can recreate between polls.
        val home = { current(started) }
        waitUntil("the drawer's $item $what") {
            val menu = home().findViewById<ExpandableListView>(R.id.navigationMenu)
            // Looks first for a child entry labelled item and expands its group; failing that, for
            // a group whose id is item and that has no entries. The result is a packed position.
            val found = menu.expandableListAdapter?.let {
                (0 until it.groupCount).flatMap { g -> (0 until it.getChildrenCount(g)).map { c -> g to c } }
                    .firstOrNull { (g, c) -> it.getChild(g, c) == item }
                    ?.let { (g, c) -> menu.expandGroup(g); ExpandableListView.getPackedPositionForChild(g, c) }
                    ?: (0 until it.groupCount).firstOrNull { g -> (it.getGroup(g) as NavigationDrawerGroupModel).id == item && it.getChildrenCount(g) == 0 }
                        ?.let { g -> ExpandableListView.getPackedPositionForGroup(g) }
            }
            if (found != null) {
                idle()
                // The packed position becomes a flat list index, and the row view sits at that
                // index minus the first visible row. When the row is off screen, the list itself
                // is passed as the clicked view.
                val position = menu.getFlatListPosition(found)
                menu.performItemClick(menu.getChildAt(position - menu.firstVisiblePosition) ?: menu, position, 0L)
                idle()
            }
            // Runs on every poll, so if Home rebuilt its drawer after the tap, the item is tapped
            // again.
            found != null && done(home())
        }
    }

    /** Sends [activity] to the background, runs [away] (time passing, say), then brings it back to the front. */
    fun leaveAndReturn(activity: Activity, away: () -> Unit) {
        val controller = controllers[activity]!!
        // Pause then stop, and later restart then resume, so onRestart runs as it does when a user
        // comes back.
        controller.pause().stop()
        away()
        controller.restart().resume()
        idle()
    }

    /** Recreates [activity] as a rotation does; the new instance. */
    fun recreate(activity: Activity): Activity {
        val controller = controllers[activity]!!
        // The controller now drives the new instance; mapping that instance too lets later calls
        // pass either one.
        return controller.recreate().get().also { controllers[it] = controller; idle() }
    }

    /** Runs the main thread's queued work until [done] holds; background work gets 10 s. */
    fun waitUntil(what: String, done: () -> Boolean) {
        // The deadline uses wall-clock time, because the paused main looper's clock does not
        // measure background threads.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting until $what" }
            // Gives background threads time to post their results before the next drain.
            Thread.sleep(20)
        }
    }

    /**
     * Runs every task that is due on the paused main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The shown text views under [root] whose text is [text] (or contains it, with [partly]). */
    fun textViews(root: View, text: String, partly: Boolean = false): List<TextView> =
        views(root).filterIsInstance<TextView>().filter {
            // With partly the match is a substring ignoring case; otherwise the whole text must
            // match, case included.
            it.isShown && if (partly) it.text.contains(text, ignoreCase = true) else it.text.toString() == text
        }

    /** Whether a dialog that [activity] shows has a text view reading [message]. */
    fun dialogShows(activity: Activity, message: String): Boolean =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .mapNotNull { it.dialog?.window?.decorView }
            .any { textViews(it, message).isNotEmpty() }

    /** Taps, on the location list of [screen] (a contact-us flow's first screen), a location of [account]. */
    fun clickLocation(screen: Activity, account: Long) {
        val list = { screen.findViewById<ListView>(android.R.id.list) }
        val positionOf = {
            list()?.adapter?.let { a ->
                (0 until a.count).firstOrNull { (a.getItem(it) as? LocationAdapter.ServiceLocationAndAccount)?.account?.summary?.id?.acctNbr == account }
            }
        }
        waitUntil("account $account is listed") {
            positionOf() != null
        }
        val l = list()!!
        val position = positionOf()!!
        // Same offset as in tapInDrawer: the row at position, or the list itself if that row is
        // not laid out.
        l.performItemClick(l.getChildAt(position - l.firstVisiblePosition) ?: l, position, 0L)
    }

    /**
     * Depth-first and root first, hidden views included; callers filter on isShown.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { views(group.getChildAt(it)) }
        } ?: emptyList())

    /** Draws [activity]'s window into a PNG; needs `@GraphicsMode(GraphicsMode.Mode.NATIVE)`. */
    fun savePng(activity: Activity, file: File): File {
        val decor = activity.window.decorView
        // The decor view must be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
