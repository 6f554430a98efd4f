/*
 * Shows a rate-us screen with two buttons. The positive one goes to RateReviewClickListener and
 * the negative one, labelled as direct review, goes to InAppReviewClickListener; each also gets
 * its own ButtonFocusListener. onCreate also force-enables the Play Core dialog wrapper component
 * and creates the ReviewManager held in reviewManager. Full-screen mode is reapplied on each
 * orientation change and on each resume, and each resume also refreshes the clock and date labels.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.ComponentName
import android.content.res.Configuration
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.velbevel.plumeottpro.R

import app.callback.AppUtils
import app.listeners.InAppReviewClickListener
import app.listeners.RateReviewBackClickListener
import app.listeners.RateReviewClickListener
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.setFullScreen

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class RateReviewActivity : AppCompatActivity() {

    /**
     * Null until onCreate runs, where it is created from the application context.
     */
    @JvmField
    var reviewManager: ReviewManager? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies full-screen for the new orientation, because this callback runs when the
        // activity handles the change itself instead of being recreated.
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_rate_review)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.rate_us)
        findViewById<Button>(R.id.btn_negative)?.text = getString(R.string.direct_review)
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.rateus)
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(RateReviewClickListener(this))
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(RateReviewBackClickListener(this))
        findViewById<Button>(R.id.btn_negative)
            ?.setOnClickListener(InAppReviewClickListener(this))

        findViewById<Button>(R.id.btn_positive)?.onFocusChangeListener =
            ButtonFocusListener(findViewById<Button>(R.id.btn_positive), this)

        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener =
            ButtonFocusListener(findViewById<Button>(R.id.btn_negative), this)

        try {
            // Marks the component as enabled, and DONT_KILL_APP keeps the app process running
            // through the change. If the package manager rejects the call, the error is printed
            // and setup continues.
            packageManager.setComponentEnabledSetting(
                ComponentName(packageName, "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Falls back to the activity itself if applicationContext is null.
        reviewManager = ReviewManagerFactory.create(applicationContext ?: this)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Time and date are written once per resume, so they show the moment the screen last
            // resumed rather than updating live.
            findViewById<TextView>(R.id.tv_time)?.text = AppUtils.getCurrentTimeString()
            findViewById<TextView>(R.id.tv_date)?.text = AppUtils.getCurrentDateString()
            setFullScreen(resources.configuration.orientation, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
