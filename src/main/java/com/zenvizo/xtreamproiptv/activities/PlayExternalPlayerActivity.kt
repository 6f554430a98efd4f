/*
 * Opens a video URL in a chosen external player app and closes itself once the hand-off succeeds.
 * The player's package name, display name and the URL all come from the launching intent. If the
 * package isn't installed, or every attempt to start it fails, a non-cancelable dialog offers to
 * install the player or to cancel.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.velbevel.plumeottpro.R
import app.listeners.BaseFullscreenActivity
import app.listeners.MarketOpenClickListener
import app.listeners.PlayerDialogFinishListener
import java.io.File

class PlayExternalPlayerActivity : BaseFullscreenActivity() {
    var appName: String = ""
    @JvmField var playerPackageName: String = ""
    var videoUrl: String? = null
    var context: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@PlayExternalPlayerActivity, R.color.colorPrimaryDark)
        }

        this.context = this

        playerPackageName = intent.getStringExtra("package_name") ?: ""
        appName = intent.getStringExtra("app_name") ?: ""
        videoUrl = intent.getStringExtra("url")

        var isSuccess = false

        if (context != null) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that isn't installed,
                // which leaves isSuccess false; an empty package name goes through the same
                // lookup.
                context?.packageManager?.getPackageInfo(playerPackageName, PackageManager.GET_ACTIVITIES)
                isSuccess = true
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }

        if (isSuccess) {
            if (this.context != null) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The intent is bound to the player's package, so only that app can handle it
                    // and no chooser appears.
                    intent.setPackage(playerPackageName)
                    intent.setDataAndType(Uri.parse(videoUrl), "video/*")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                    finish()

                } catch (e: ActivityNotFoundException) {
                    // The package exists but has no activity that accepts this video intent, so
                    // the install dialog is shown.
                    e.printStackTrace()
                    playExternalPlayer()

                } catch (e: Exception) {
                    // Any other failure triggers a retry that treats videoUrl as a local file
                    // path, shared through a FileProvider whose authority is this app's package
                    // name plus ".provider"; if that also fails, the install dialog is shown.
                    e.printStackTrace()
                    try {
                        val file = File(videoUrl ?: "")
                        val uri =
                            FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setPackage(playerPackageName)
                        intent.setDataAndType(uri, "video/*")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                        finish()

                    } catch (e: Exception) {
                        playExternalPlayer()
                    }

                }
            }

        } else playExternalPlayer()
        // The fullscreen flags are set after the hand-off attempt, so they only matter while the
        // activity is still open, for example while the install dialog is showing.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    fun playExternalPlayer() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(getString(R.string.media_player))
        alertDialogBuilder.setMessage(appName + " " + getString(R.string.alert_player))
        alertDialogBuilder.setPositiveButton(
            getString(R.string.install_it),
            MarketOpenClickListener(this)
        )
        alertDialogBuilder.setNegativeButton(
            getString(R.string.cancel), PlayerDialogFinishListener(
                this
            )
        )
        // Because the dialog is not cancelable, it closes only through one of its two buttons.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.create().show()

    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
