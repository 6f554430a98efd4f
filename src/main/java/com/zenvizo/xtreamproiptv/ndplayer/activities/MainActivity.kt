/*
 * Hosts the video and audio folder tabs in one fragment container and places them behind an
 * activation check and the storage permissions. On each onStart, an app that is not activated is
 * sent to CheckFailedActivity. Otherwise checkPermissions either requests the two storage
 * permissions or calls showRateUsDialog. That method reveals the navigation, counts the call, may
 * show a rate dialog and then calls switchTab. switchTab reads FileCounter.selectedTab, which
 * lives outside this activity, to choose which FolderListFragment to load, and updateTabs restyles
 * both tab buttons. Permission results and activity results with request code 200 both return to
 * this same path, ending on the main screen or on one of two permission layouts.
 */
package com.zenvizo.xtreamproiptv.ndplayer.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.fragment.app.Fragment
import app.actions.MainOptionClickListener
import app.actions.MainRefreshClickListener
import app.actions.AudioTabClickListener
import app.actions.VideoTabClickListener
import app.cache.SharedPrefs
import app.callback.AppUtils
import app.files.ContextDismissClickListener
import app.files.DismissThirdListener
import app.files.FileCounter
import app.folders2.FolderListFragment
import app.ui.dialog.ButtonFocusListener
import app.ui.dialog.isAppActivated
import app.ui.dialog.setFullScreen
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.CheckFailedActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Tab index of the video tab; index 1 is the audio tab.
         */
        const val DEFAULT_TAB = 0
    }

    // setCustomAnimations is called before replace so that the animations apply to it. The
    // transaction is not added to the back stack, so Back does not return to the previous tab.
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.slide_to_right,
                R.anim.slide_from_right
            )
            replace(R.id.container, fragment)
        }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_main)

        // Tab clicks and the two permission-screen buttons are handled by separate listener
        // classes that receive this activity.
        ll_video.setOnClickListener(VideoTabClickListener(this))
        ll_audio.setOnClickListener(AudioTabClickListener(this))
        btn_grant?.setOnClickListener(MainOptionClickListener(this))
        btn_ok?.setOnClickListener(MainRefreshClickListener(this))
    }

    // Each flag picks its tab's selected or unselected icon, white or accent text, and filled or
    // outlined background; switchTab passes exactly one true.
    @SuppressLint("UseCompatLoadingForDrawables")
    fun updateTabs(video: Boolean, audio: Boolean) {
        iv_video?.setImageDrawable(if (video) getDrawable(R.drawable.ic_video_selected) else getDrawable(R.drawable.ic_video_unselected))
        iv_audio?.setImageDrawable(if (audio) getDrawable(R.drawable.ic_audio_selected) else getDrawable(R.drawable.ic_audio_unselected))
        tvAudio?.setTextColor(if (audio) ContextCompat.getColor(this, R.color.colorWhite) else ContextCompat.getColor(this, R.color.colorAccent))
        tvVideo?.setTextColor(if (video) ContextCompat.getColor(this, R.color.colorWhite) else ContextCompat.getColor(this, R.color.colorAccent))
        ll_video?.background = if (video) getDrawable(R.drawable.shape_drawer_left_sold) else getDrawable(R.drawable.shape_drawer_left)
        ll_audio?.background = if (audio) getDrawable(R.drawable.shape_drawer_right_sold) else getDrawable(
            R.drawable.shape_drawer_right)
    }

    override fun onStart() {
        super.onStart()

        // Checked on every start. Without activation the user goes to CheckFailedActivity, and
        // finish() keeps this screen out of the back stack.
        if (isAppActivated()) {
            // Reached on every start of an activated app, so the permissions are checked again
            // each time.
            checkPermissions()
        } else {
            startActivity(Intent(this, CheckFailedActivity::class.java))
            finish()
        }
    }

    // Shows the main screen and, once the launch count is above 80, the rate-us dialog.
    fun showRateUsDialog() {
        // Main screen state: both permission layouts hidden, navigation shown, toolbar hidden.
        ll_permission_required?.visibility = View.GONE
        ll_setting_permission?.visibility = View.GONE
        navigation?.visibility = View.VISIBLE
        toolbar?.visibility = View.GONE

        // The counter defaults to 1 and grows by one on each call, so from a fresh state the
        // dialog first appears on the 81st call and then on every call after it.
        val count: Int = SharedPrefs.preferences?.getInt("RateUsCount", 1) ?: 1

        if (count > 80) {

            val dialog = Dialog(this)
            dialog.window?.attributes?.windowAnimations =
                R.style.DialogAnimationBottomToTop
            // requestWindowFeature must come before setContentView; with
            // setCanceledOnTouchOutside(false), a tap outside the dialog does not close it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.app_rateus_alert)
            dialog.setCanceledOnTouchOutside(false)

            dialog.window?.run {
                // Both buttons come from app_rateus_alert, and the !! throws here if an id is
                // missing.
                val positiveButton = dialog.findViewById<Button>(R.id.btn_positive)!!
                positiveButton?.apply {
                    text = getString(R.string.ok)
                }
                positiveButton.setOnClickListener(ContextDismissClickListener(this@MainActivity, dialog))

                val negativeButton = dialog.findViewById<Button>(R.id.btn_negative)!!
                negativeButton.setOnClickListener(DismissThirdListener(dialog))
                positiveButton.onFocusChangeListener = ButtonFocusListener(positiveButton, this@MainActivity)
                negativeButton.onFocusChangeListener = ButtonFocusListener(negativeButton, this@MainActivity)

                // A transparent window background means only the layout's own shape is drawn.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
            }
        }
        // The counter is saved whether or not the dialog was shown.
        SharedPrefs.preferencesEditor?.run {
            putInt("RateUsCount", count + 1)
        }?.apply()
        // switchTab runs in every case, so the tab content loads behind any dialog.
        switchTab()
    }

    fun checkPermissions() {
        // Runtime permission checks start at API 23 (M); older versions grant them at install and
        // go straight to the main screen.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both write and read permission must be granted; otherwise navigation is hidden and
            // both are requested with code 200.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                showRateUsDialog()
            } else {
                navigation?.visibility = View.GONE
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 200
                )
            }
        } else {
            showRateUsDialog()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun switchTab() {
        // A value other than 0 or 1 matches no branch, so no fragment is loaded.
        when (FileCounter.selectedTab) {
            DEFAULT_TAB -> {
                FileCounter.selectedTab = DEFAULT_TAB
                iv_audio?.setImageResource(R.drawable.ic_audio_unselected)
                iv_video?.setImageResource(R.drawable.ic_video_selected)
                replaceFragment(FolderListFragment.newInstance("type_video"))
                updateTabs(true, false)
            }

            1 -> {
                FileCounter.selectedTab = 1
                iv_audio?.setImageResource(R.drawable.ic_audio_selected)
                iv_video?.setImageResource(R.drawable.ic_video_unselected)
                replaceFragment(FolderListFragment.newInstance("type_audio"))
                updateTabs(false, true)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Success depends only on grantResults[0], which is the write permission in the order
            // it was requested.
            200 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showRateUsDialog()
            } else {
                when {
                    // When no rationale should be shown, which happens after the user chose not to
                    // be asked again, the settings layout appears; otherwise the layout asking to
                    // grant again is shown.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(
                        permissions[0]
                    ) -> {

                        navigation?.visibility = View.GONE
                        ll_permission_required?.visibility = View.GONE
                        ll_setting_permission?.visibility = View.VISIBLE
                        toolbar?.visibility = View.VISIBLE
                    }

                    else -> {
                        toolbar?.visibility = View.VISIBLE
                        navigation?.visibility = View.GONE
                        ll_setting_permission?.visibility = View.GONE
                        ll_permission_required?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Full screen is applied again on resume and on each configuration change, using the
        // current orientation.
        setFullScreen(resources.configuration.orientation, this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A result with code 200 runs checkPermissions again, which shows the main screen if
            // both permissions are now granted or requests them once more.
            200 -> {
                checkPermissions()
            }
        }
    }
}
