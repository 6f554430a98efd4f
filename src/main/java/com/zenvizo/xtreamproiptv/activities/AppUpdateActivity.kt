/*
 * Shows the app's update screen and checks in the background whether a newer version exists.
 * onCreate wires the back, positive and negative controls and their focus handlers. It then shows
 * a first status for version "1.4" with no update flagged, and calls checkForUpdate.
 * checkForUpdate shows the progress bar and runs VersionRepository on the io scheduler. It hands
 * the result, on the main thread, to a VersionCheckObserver that holds this activity as its
 * FlagListener. onResult, the FlagListener callback, updates the status and hides the progress
 * bar.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.velbevel.plumeottpro.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.callback.AppUtils
import app.callbacks.FlagListener
import app.listeners.AppUpdateCancelListener
import app.listeners.AppUpdateClickListener
import app.listeners.AppUpdateDismissListener
import app.listeners.BaseFullscreenActivity
import app.listeners.UpdateInstallListener
import app.listeners.UpdateStatusUpdater
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.VersionCheckObserver
import com.zenvizo.xtreamproiptv.utils.VersionRepository

class AppUpdateActivity : BaseFullscreenActivity(), FlagListener {

    @JvmField var updateChecked = false

    fun checkForUpdate() {
        // The bar is shown before subscribing, so it stays up until onResult hides it.
        findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.VISIBLE
        // Runs the version check in the background and delivers the result on the main thread
        Observable.fromCallable(VersionRepository)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VersionCheckObserver("1.4", this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_app_update)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.check_update)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(AppUpdateClickListener(this))

        findViewById<Button?>(R.id.btn_negative)?.text = getString(R.string.back)
        findViewById<Button?>(R.id.btn_positive)?.text = getString(R.string.check_update)
        findViewById<Button?>(R.id.btn_positive)?.setOnClickListener(UpdateInstallListener(this))
        // A view keeps a single click listener, so this AppUpdateDismissListener replaces the
        // AppUpdateClickListener set on ivBack earlier in onCreate.
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(AppUpdateDismissListener(this))
        findViewById<Button?>(R.id.btn_negative)?.setOnClickListener(AppUpdateCancelListener(this))

        findViewById<Button?>(R.id.btn_positive)?.onFocusChangeListener =
            ButtonFocusListener(findViewById(R.id.btn_positive), this)
        findViewById<Button?>(R.id.btn_negative)?.onFocusChangeListener =
            ButtonFocusListener(findViewById(R.id.btn_negative), this)

        // Fills the status area with "no update" for the built-in version before the background
        // check returns.
        runOnUiThread(UpdateStatusUpdater(this, false, "1.4"))
        checkForUpdate()
    }

    override fun onResume() {
        super.onResume()
        // Time and date are refreshed on every resume, not only when the screen is created.
        findViewById<TextView?>(R.id.tv_time)?.text = AppUtils.getCurrentTimeString()
        findViewById<TextView?>(R.id.tv_date)?.text = AppUtils.getCurrentDateString()
        hideLayout(findViewById(R.id.rl_ads))
    }

    override fun onResult(isUpdateAvailable: Boolean, versionName: String) {
        // From the main thread, runOnUiThread runs the updater at once; from any other thread it
        // is posted to the main thread.
        runOnUiThread(UpdateStatusUpdater(this@AppUpdateActivity, isUpdateAvailable, versionName))
        findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
    }
}
