/*
 * Robolectric tests of how SplashActivity starts. Each test arranges state through Harness, builds
 * the splash, and checks the activity it opens next, the values it saves in PrefManager, or the
 * dialog and toast it shows instead. The forced-update version reaches the app through a system
 * property, and tearDown removes that property after every test.
 */
package app.ralvotia

import android.widget.Button

import app.ralvotia.ui.activity.AuthActivity
import app.ralvotia.ui.activity.HomeActivity
import app.ralvotia.ui.activity.SplashActivity
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() {
        // Without this, the "10" set by the update test would still be there for any test that
        // runs after it, and its splash could show the update sheet too.
        System.clearProperty("remoteconfig.force_update_parent")
    }

    @Test
    fun freshInstallSavesUrlAndTokenThenOpensIntro() {
        Harness.device()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = Harness.nextStarted(splash)
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        assertEquals(System.getProperty("remoteconfig.parent_api_base_url"), PrefManager.getString("url"))
        // The saved access token must be one of the keys that Harness.server handed out.
        assertTrue(Harness.server.tokens.contains(PrefManager.getString(AppConstant.ACCESSTOKEN)))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loggedInOpensHome() {
        Harness.signIn()
        Harness.device()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, Harness.nextStarted(splash).component!!.className)
    }

    @Test
    fun requiredVersionAboveTheAppsShowsUpdateSheetWhoseButtonLeaves() {
        Harness.device()
        // versionCode is 1; "10" is above it numerically though it sorts before "1" as text
        System.setProperty("remoteconfig.force_update_parent", "10")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Harness.waitFor("the update sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // While the sheet is showing, the splash opens no other screen.
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btUpdate).performClick()
        assertEquals("Play Store not found in your device", Harness.lastToast())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun keyRequestRefusedShowsTheServersMessage() {
        // Harness.device() is not called here, so the key request carries no device_id, and
        // ApiServer's generateKey refuses it with status 500 and the message checked below.
        Harness.server
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Harness.waitFor("a toast") { Harness.lastToast() != null }
        assertEquals("device_id is required", Harness.lastToast())
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
