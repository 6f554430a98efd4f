/*
 * Shows a titled screen with three clickable views: the back arrow and two install entries. Each
 * view is handled by its own listener object, which receives this activity.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.plumeottpro.R
import app.listeners.OtherAppBackClickListener
import app.listeners.OtherAppPlayClickListener
import app.listeners.OpenPlayStoreClickListener
import app.callback.AppUtils

class OtherAppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_other_app)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(OtherAppBackClickListener(this))
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.other_application)
        // Each view lookup uses a safe call, so a view missing from the layout is skipped instead
        // of causing a crash.
        findViewById<TextView>(R.id.tvInstallMediaPlayer)?.setOnClickListener(OtherAppPlayClickListener(this))
        findViewById<TextView>(R.id.tvInstallDiary)?.setOnClickListener(OpenPlayStoreClickListener(this))
    }

}
