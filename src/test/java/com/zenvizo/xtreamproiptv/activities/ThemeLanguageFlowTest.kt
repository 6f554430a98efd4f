/*
 * Checks that the theme and language screens store the user's pick in AppPreferences and that the
 * next screen, or the current resources, follow it.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.widget.RadioButton
import app.data.AppPreferences
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemeLanguageFlowTest {

    @Test
    fun pickedThemeIsStoredAndAppliedToTheNextScreen() {
        val theme = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        theme.findViewById<RadioButton>(R.id.radio_theme2).performClick()
        // The second theme button stores 2 under "themes".
        assertEquals(2, AppPreferences.prefs!!.getInt("themes", 0))
        // create() is enough, since the theme has to be applied in onCreate; AppTheme_Two proves
        // the new screen read the stored value.
        val next = Robolectric.buildActivity(AppUpdateActivity::class.java).create().get()
        assertEquals(R.style.AppTheme_Two, next.themeResId)
    }

    @Test
    fun pickedLanguageIsStoredAndBackReturnsToTheDashboard() {
        val screen = Robolectric.buildActivity(AppLanguageActivity::class.java).setup().get()
        // Checks the radio button whose id is 2 in rg_language; the stored "fr" and the resources'
        // locale are what show which language it is.
        screen.findViewById<android.widget.RadioGroup>(R.id.rg_language).check(2)
        assertEquals("fr", AppPreferences.prefs!!.getString("language", ""))
        assertEquals("fr", screen.resources.configuration.locales[0].language)
        // Back from the language screen starts the dashboard rather than just closing.
        screen.onBackPressed()
        assertEquals(DashboardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
