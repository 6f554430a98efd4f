/*
 * Hands a stream url to an outside media player and then closes, without setting any layout of its
 * own. onCreate reads the player_type and url extras and finishes at once when there is no url.
 * The "mx" path tries the pro package and then the ad package. The "vlc" path checks that VLC is
 * installed before sending an ACTION_VIEW intent. Any other type goes to PlayerTypeFallback. When
 * a player is missing, a non-cancelable dialog offers to install it or to cancel.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.adapters.AppListAdapter
import app.listeners.ExitPlayerClickListener
import app.listeners.ExternalPlayerDialogClickListener
import app.listeners.InstallMxClickListener
import app.listeners.InstallVlcClickListener
import app.listeners.PlayerTypeFallback
import com.velbevel.plumeottpro.R

@Suppress("NAME_SHADOWING", "NAME_SHADOWING", "DEPRECATION", "NAME_SHADOWING")
class ExternalPlayerActivity : AppCompatActivity(), AppListAdapter.AppClickListener {

    /**
     * Parsed from the url extra in onCreate. It stays null when that extra is missing or empty,
     * and the activity then finishes without launching anything.
     */
    var videoUri: Uri? = null

    /**
     * Used both when VLC is not installed and when launching it throws. Because the dialog cannot
     * be cancelled, the user must choose InstallVlcClickListener or ExitPlayerClickListener.
     */
    fun showVlcInstallDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.media_player))
            setMessage(getString(R.string.alert_vlc_player))
            setPositiveButton(
                getString(R.string.install_it), InstallVlcClickListener(
                    this@ExternalPlayerActivity
                )
            )
            setNegativeButton(
                getString(R.string.cancel), ExitPlayerClickListener(
                    this@ExternalPlayerActivity
                )
            )
            setCancelable(false)
            create().show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val flag = getIntent()?.getStringExtra("player_type")

        // A missing or empty player_type becomes "mx", so MX is the default player. For example,
        // an intent with only a url goes down the MX branch.
        val playerToUse = if (flag.isNullOrEmpty()) {
            "mx"
        } else {
            flag
        }

        val videoPath = getIntent()?.extras?.getString("url")

        if (!videoPath.isNullOrEmpty()) {
            videoUri = Uri.parse(videoPath)
            if (playerToUse == "mx") {
                try {
                    // The NameNotFoundException is caught here. The outer catch therefore only
                    // sees the ActivityNotFoundException that startActivity can throw.
                    val isMxProInstalled = try {
                        packageManager.getPackageInfo("com.mxtech.videoplayer.pro", 1)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        false
                    }
                    // The pro package is preferred. Otherwise the ad package is launched without a
                    // presence check. If it is absent, startActivity throws into the outer catch,
                    // which shows the MX install dialog.
                    if (isMxProInstalled) {
                        val mxIntent = Intent()
                        mxIntent.setClassName(
                            "com.mxtech.videoplayer.pro",
                            "com.mxtech.videoplayer.pro.ActivityScreen"
                        )
                        mxIntent.putExtra("package", packageName)
                        // Every url is declared as an HLS playlist type, whatever its actual
                        // format.
                        mxIntent.setDataAndType(videoUri, "application/x-mpegURL")
                        mxIntent.setPackage("com.mxtech.videoplayer.pro")
                        startActivity(mxIntent)
                        // Finishing right after the hand-off means that returning from the player
                        // does not land on this layout-less activity.
                        finish()
                    } else {
                        val mxIntent = Intent()
                        mxIntent.setClassName(
                            "com.mxtech.videoplayer.ad",
                            "com.mxtech.videoplayer.ad.ActivityScreen"
                        )
                        mxIntent.putExtra("package", packageName)
                        mxIntent.setDataAndType(videoUri, "application/x-mpegURL")
                        startActivity(mxIntent)
                        finish()
                    }
                } catch (e: ActivityNotFoundException) {
                    // Unlike the VLC dialog, cancel here goes to
                    // ExternalPlayerDialogClickListener.
                    AlertDialog.Builder(this).apply {
                        setTitle(getString(R.string.media_player))
                        setMessage(getString(R.string.alert_mx_player))
                        setPositiveButton(
                            getString(R.string.install_it), InstallMxClickListener(
                                this@ExternalPlayerActivity
                            )
                        )
                        setNegativeButton(
                            getString(R.string.cancel), ExternalPlayerDialogClickListener(
                                this@ExternalPlayerActivity
                            )
                        )
                        setCancelable(false)
                        create().show()
                    }
                }
            } else if (playerToUse == "vlc") {
                // VLC is checked before any launch, so a missing VLC goes straight to the dialog
                // rather than through an exception.
                val isVlcInstalled = try {
                    packageManager.getPackageInfo("org.videolan.vlc", 1)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    false
                }
                if (isVlcInstalled) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            `package` = "org.videolan.vlc"
                            // This call lowercases the uri scheme and MIME type before setting
                            // them. videoUri is non-null here because it was assigned from a
                            // non-empty path above.
                            setDataAndTypeAndNormalize(videoUri!!, "video/*")
                        }
                        startActivityForResult(intent, 42)
                        // Sets the fade animations for the switch to VLC. It runs before finish so
                        // the transition applies to this hand-off.
                        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                        finish()
                    } catch (e: ActivityNotFoundException) {
                        showVlcInstallDialog()
                    }
                } else {
                    showVlcInstallDialog()
                }
            }else {
                // Any player_type other than "mx" or "vlc", for example "exo", lands here.
                PlayerTypeFallback.onUnknownPlayer()
            }
        } else {
            // With no url there is nothing to play, so the activity closes at once.
            finish()
        }
        // Runs on every path, including those that have already called finish() or shown a dialog.
        getWindow()
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
    }

    /**
     * Has no body, so an app click reported through AppClickListener has no effect here.
     */
    override fun onItemClick(name: String?, packageName: String?) {
    }
}
