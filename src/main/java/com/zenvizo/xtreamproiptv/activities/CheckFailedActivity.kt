/*
 * Shows a fixed screen with a message decoded from a base64 constant and a fixed store link text;
 * it has no buttons or logic.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.velbevel.plumeottpro.R

import app.callback.AppUtils
import app.ui.dialog.decodeBase64

class CheckFailedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.check_failed)

        findViewById<TextView?>(R.id.tv_checkfailed)?.text = decodeBase64("VGhpcyBhcHAgaXMgbm90IG9yaWduYWwgQXBwbGljYXRpb24=")
        // The !! throws if the layout lacks tv_app_link, unlike the ?. call on the line above.
        findViewById<TextView>(R.id.tv_app_link)!!.text = "https://play.google.com/store/apps/details?id=com.example.tvplayer&hl=en"
    }
}
