/*
 * Applies the app theme and then inflates the activity_port layout; it adds nothing beyond what
 * BaseFullscreenActivity provides.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle

import com.velbevel.plumeottpro.R

import app.callback.AppUtils
import app.listeners.BaseFullscreenActivity

class PortActivity : BaseFullscreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_port)
    }
}
