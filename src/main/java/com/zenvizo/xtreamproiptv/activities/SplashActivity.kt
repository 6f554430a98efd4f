/*
 * Shows the splash layout in full screen, then after 2000 ms posts SplashRouteRunnable on the main
 * looper with this activity. The window flags are set before super.onCreate and setContentView,
 * and full screen is set again for the current orientation on every configuration change and every
 * resume. onResume also reapplies the app language each time the screen returns.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.velbevel.plumeottpro.R

import app.listeners.BaseFullscreenActivity
import app.listeners.SplashRouteRunnable
import app.callback.AppUtils
import app.ui.dialog.setFullScreen

class SplashActivity : BaseFullscreenActivity() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both flags go on the window before any content is set, so the first layout already
        // covers the whole screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // The theme is applied before super.onCreate here, whereas the other screens apply it
        // after.
        AppUtils.applyAppTheme(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        fullScreenFlag = false
        // Both text views stay hidden; companyName still gets its text, so it is filled if it is
        // shown later.
        findViewById<TextView>(R.id.companyName)?.visibility = View.GONE
        findViewById<TextView>(R.id.textDevBy)?.visibility = View.GONE
        findViewById<TextView>(R.id.companyName)?.text = getString(R.string.velbevel)

        // The runnable is posted without being kept, so it runs 2000 ms later even if the screen
        // has left.
        Handler(Looper.getMainLooper()).postDelayed(SplashRouteRunnable(this),2000)
    }

    companion object {
        const val defaultInt = 0
    }

    override fun onResume() {
        super.onResume()
        AppUtils.applyLanguage(this)
        // Reapplied on each resume because the full-screen state can be lost while the screen is
        // in the background.
        setFullScreen(resources.configuration.orientation, this)
    }
}
