/*
 * Shows the start screen with three entry buttons: load a playlist URL, log in with an account, or
 * open local media. Each button gets a launch listener and a ButtonFocusListener for focus
 * handling. The VPN button is wired the same way but then hidden. Full-screen layout is applied
 * when the screen is created, again on every resume, and again on each configuration change.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.velbevel.plumeottpro.R
import app.callback.AppUtils
import app.listeners.BaseFullscreenActivity
import app.listeners.EnterClickListener
import app.listeners.M3uLoginLaunchListener
import app.listeners.MainLaunchListener
import app.listeners.VpnClickListener
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.setFullScreen

class WelcomeActivity : BaseFullscreenActivity() {

    companion object{
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive mode is applied before the theme and layout are set, using the orientation at
        // creation time.
        applyImmersiveMode(resources.configuration.orientation)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_welcome)
        findViewById<Button>(R.id.tv_load_your_playlist_url)?.setOnClickListener(M3uLoginLaunchListener(this))
        findViewById<Button>(R.id.tv_login_with_xtreamcode_api)?.setOnClickListener(EnterClickListener(this))
        findViewById<Button>(R.id.tv_local_media)?.setOnClickListener(MainLaunchListener(this))
        findViewById<Button>(R.id.buttonVpn)?.setOnClickListener(VpnClickListener(this))

        findViewById<Button>(R.id.tv_load_your_playlist_url)?.onFocusChangeListener = ButtonFocusListener(findViewById(R.id.tv_load_your_playlist_url), this)
        findViewById<Button>(R.id.tv_login_with_xtreamcode_api)?.onFocusChangeListener = ButtonFocusListener(findViewById(R.id.tv_login_with_xtreamcode_api), this)
        findViewById<Button>(R.id.tv_local_media)?.onFocusChangeListener = ButtonFocusListener(findViewById(R.id.tv_local_media), this)
        findViewById<Button>(R.id.buttonVpn)?.onFocusChangeListener = ButtonFocusListener(findViewById(R.id.buttonVpn), this)

        // The button is hidden only after its listeners are attached, so showing it again needs no
        // more setup.
        findViewById<Button>(R.id.buttonVpn)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        setFullScreen(resources.configuration.orientation, this)
        // The ad container is hidden again on each resume, not only once at creation.
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))
    }

}
