/*
 * Checks where SplashActivity sends the user after its delay, depending on the stored login flags.
 * routeFromSplash() advances the main looper by two seconds, requires the splash to be finishing,
 * and returns the intent it started.
 */
package com.zenvizo.xtreamproiptv.activities

import app.data.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun routeFromSplash(): android.content.Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Routing is posted with a delay, so the looper's clock is advanced rather than simply
        // idled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun freshInstallRoutesToTheLoginScreen() {
        assertEquals(LoginActivity::class.java.name, routeFromSplash().component?.className)
    }

    @Test
    fun m3uLoginRoutesToTheDashboard() {
        AppPreferences.editor!!.putBoolean("userLogin", true).putString("login_type", "xtream code m3u").commit()
        val next = routeFromSplash()
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        // An m3u login goes straight to the dashboard with this action, with no ImportActivity in
        // between.
        assertEquals("already data loaded", next.action)
    }
}
