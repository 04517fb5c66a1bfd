/*
 * Checks that Home's MarketingBanner, after sign-in, shows an ad image loaded from the StandInRule
 * server. The test waits until the banner's image view is shown and has a drawable. It then checks
 * the ad's content description and the pixel width of the decoded bitmap.
 */
package coop.nisc.android.core.ui.widget

import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.server.StandInRule
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.Screens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home shows the signed-in member's first ad, by priority, with the stand-in's image. */
@RunWith(RobolectricTestRunner::class)
class MarketingBannerTest {

    @get:Rule
    val standIn = StandInRule()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun homeShowsTheMembersFirstAd() {
        standIn.startSession("jordan.miller@example.com", "Kenergy#2024")

        val home = Screens.start(Intent(app, HomeActivity::class.java))
        // The views are looked up again on every call, because Screens.current may return a
        // different activity than the one started.
        val image = { Screens.current(home).findViewById<MarketingBanner>(R.id.marketing_banner).findViewById<ImageView>(R.id.banner_image) }
        Screens.waitUntil("the banner shows an ad") { image().isShown && image().drawable != null }

        assertEquals("Go paperless", image().contentDescription)
        // The cast fails the test unless the drawable is a BitmapDrawable. The width then ties it
        // to the decoded ad image rather than any drawable of another size.
        assertEquals(640, (image().drawable as BitmapDrawable).bitmap.width)
    }
}
