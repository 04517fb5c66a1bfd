/*
 * Checks the ContentEmptyProgressView that is the root of the paperless bill settings layout,
 * inflated into a plain Activity under the app theme. Its progressSwitcher swaps between a spinner
 * and the content. One test follows visibility through loading and back, including a content child
 * the screen hid itself. The other takes currentViewId values from one instance and replays them
 * on a freshly inflated one, as a state restore would.
 */
package coop.nisc.android.core.ui.widget

import android.app.Activity
import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.FragmentPaperlessBillSettingsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A screen whose root is a ContentEmptyProgressView, shown in an activity: its content, the
 * spinner while loading, its content again, and the view kept across a restore.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentEmptyProgressViewTest {

    /**
     * setup takes the activity to resumed, so views set as its content are attached and can report
     * isShown.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun showScreen(): FragmentPaperlessBillSettingsBinding {
        // The test runs under a plain Application, so the layout is inflated through a wrapper
        // that applies AppTheme.
        val inflater = LayoutInflater.from(ContextThemeWrapper(activity, R.style.AppTheme))
        return FragmentPaperlessBillSettingsBinding.inflate(inflater).also { activity.setContentView(it.root) }
    }

    /**
     * Finds the switcher's progress bar by id. The !! fails the test if the layout has none.
     */
    private val FragmentPaperlessBillSettingsBinding.spinner: ProgressBar
        get() = root.findViewById<ProgressBar>(R.id.content_empty_progress_progress)!!

    @Test
    fun loadingShowsTheSpinnerInPlaceOfTheContentUntilTheContentIsShown() {
        val screen = showScreen()
        // A content view the screen hid itself stays hidden through the switches.
        screen.emptyCont.visibility = View.GONE
        // isShown is true only when the view and all its ancestors are visible and attached, so it
        // reflects whatever the switcher hides.
        assertTrue(screen.goPaperlessLabel.isShown)
        assertFalse(screen.spinner.isShown)

        screen.progressSwitcher.showProgressView()
        assertTrue(screen.spinner.isShown)
        assertFalse(screen.goPaperlessLabel.isShown)
        assertFalse(screen.accountList.isShown)

        screen.progressSwitcher.showContentView()
        assertTrue(screen.goPaperlessLabel.isShown)
        assertTrue(screen.accountList.isShown)
        assertFalse(screen.spinner.isShown)
        // emptyCont was hidden by the test itself, and showContentView must leave it hidden.
        assertEquals(View.GONE, screen.emptyCont.visibility)
    }

    @Test
    fun theSavedViewIdShowsTheSameViewAgain() {
        val before = showScreen().progressSwitcher
        before.showProgressView()
        // currentViewId names the child that is showing. Both ids captured here are replayed on a
        // new screen below.
        val loading = before.currentViewId
        before.showContentView()
        val content = before.currentViewId

        // Inflating again replaces the activity's content, so after is a separate switcher that
        // has never shown anything.
        val after = showScreen()
        after.progressSwitcher.showView(loading)
        assertTrue(after.spinner.isShown)
        after.progressSwitcher.showView(content)
        assertTrue(after.goPaperlessLabel.isShown)
        assertFalse(after.spinner.isShown)
    }
}
