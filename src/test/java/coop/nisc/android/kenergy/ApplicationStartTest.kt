/*
 * Boots the application under Robolectric, which makes a new one for each test, and checks through
 * the Toothpick injector what that start leaves. It looks for three results: a one-time preference
 * migration with an open Room database, a cloud address taken from its setting, and database and
 * preference files named for each utility. closeScopes clears Toothpick after each test.
 */
package coop.nisc.android.kenergy

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.Cloud
import coop.nisc.android.core.database.impl.NiscMobileDatabase
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.dependencyinjection.provider.SelectedCloudProvider
import coop.nisc.android.core.pojo.domain.CloudEnvironment
import coop.nisc.android.core.pojo.utility.ServiceProvider
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.util.UtilUri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toothpick.Toothpick
import java.io.File

/** Starts KenergyApplication as the manifest names it and checks what its start leaves behind. */
@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {
    /**
     * Kotlin casts the result to KenergyApplication on assignment, so the test fails at once if
     * the manifest names another application class.
     */
    private val app: KenergyApplication = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter, so each use asks SmartHubToothpick again instead of keeping an injector
     * from before a reset.
     */
    private val injector: Injector get() = SmartHubToothpick.getInjector()

    @After
    fun closeScopes() = Toothpick.reset()

    @Test
    fun startMigratesPreferencesOnceAndOpensTheDatabase() {
        val global = injector.getInstance(PreferenceManager::class.java).globalPreferences
        // The defaults of false and 0 make these checks fail if the migration never ran.
        assertTrue(global.getBoolean("migratedSharedPreferences", false))
        assertEquals(1, global.getInt("shared_preferences_version", 0))
        val database = NiscMobileRoomDatabase.getInstance(app).openHelper.readableDatabase
        assertTrue(database.isOpen)
        // Only the file name is compared, because the database's directory depends on where
        // Robolectric keeps app files.
        assertEquals(NiscMobileDatabase.getDatabaseName(), File(database.path!!).name)
    }

    @Test
    fun cloudAddressComesFromTheSetting() {
        injector.getInstance(SelectedCloudProvider::class.java).setSelectedCloudAddress("127.0.0.1:5123")

        // The value is read through a provider after the setting changes, so this passes only if
        // the @Cloud value is looked up when asked for rather than fixed at start.
        assertEquals("127.0.0.1:5123", injector.getProvider(String::class.java, Cloud::class.java).get())
        // The base URI adds the http scheme and the /services path to the address.
        assertEquals("http://127.0.0.1:5123/services", UtilUri.getBaseUri(injector).toString())
    }

    @Test
    fun eachUtilityHasItsOwnDatabaseAndPreferences() {
        injector.getInstance(ServiceProviderContext::class.java)
            .setCurrent(ServiceProvider("kenergycorp", CloudEnvironment.LOCALHOST))
        val preferences = injector.getInstance(PreferenceManager::class.java).providerPreferences
        preferences.edit().putString("user", "member").commit()

        assertEquals("kenergycorp_LOCALHOST_room.sqlite", NiscMobileDatabase.getDatabaseName())
        // This opens the file by the name that getPreferencesFilename gives, so finding the value
        // written through providerPreferences shows that it is this utility's own file.
        assertEquals("member", app.getSharedPreferences(
            PreferenceManager.getPreferencesFilename(ServiceProvider("kenergycorp", CloudEnvironment.LOCALHOST)),
            Context.MODE_PRIVATE).getString("user", null))
    }
}
