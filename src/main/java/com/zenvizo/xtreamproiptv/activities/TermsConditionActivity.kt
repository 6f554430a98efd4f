/*
 * Shows the bundled terms and conditions HTML asset in a WebView, under a title bar with a back
 * button, and keeps full-screen mode matched to the current orientation. onCreate attaches the
 * back listener and a TermsProgressClient as chrome client, enables JavaScript and DOM storage,
 * then loads the asset. Any exception during WebView setup is printed and not rethrown, so the
 * activity stays open. Full-screen is reapplied on configuration changes and on every resume.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.callback.AppUtils
import app.listeners.TermsBackClickListener
import app.listeners.TermsProgressClient
import app.ui.dialog.setFullScreen
import com.velbevel.plumeottpro.R

class TermsConditionActivity : AppCompatActivity() {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_terms_condition)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.terms_and_conditions)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(TermsBackClickListener(this))
        try {
            findViewById<WebView>(R.id.webView)!!.webChromeClient = WebChromeClient()
            findViewById<WebView>(R.id.webView)!!.webChromeClient = TermsProgressClient(this@TermsConditionActivity)
            findViewById<WebView>(R.id.webView)?.settings?.javaScriptEnabled = true
            findViewById<WebView>(R.id.webView)?.settings?.domStorageEnabled = true
            findViewById<WebView>(R.id.webView)!!.loadUrl("file:///android_asset/terms_and_conditions.html")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        setFullScreen(resources.configuration.orientation, this)
    }
}
