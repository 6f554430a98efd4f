package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.view.View
import app.data.AppPreferences
import app.ui.dialog.InAppUpdateClickListener
import app.ui.dialog.StartUpdateTask
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Play in-app updates for [activity]. The flow type (0 flexible, 1 immediate) is the AppPreferences
 * int "updateType"; a downloaded flexible update is offered through [snackbar] ("restart").
 */
class InAppUpdateManager(@JvmField val activity: Activity) : InstallStateUpdatedListener {

    @JvmField
    var appUpdateManager: AppUpdateManager? = try {
        AppUpdateManagerFactory.create(activity)
    } catch (e: Exception) {
        null
    }

    /** Request code of startUpdateFlowForResult; the activity's onActivityResult compares it. */
    @JvmField
    var requestCode: Int = 1991

    /** The "update downloaded" bar while it is shown; the activity dismisses it on an outside touch. */
    @JvmField
    var snackbar: Snackbar? = null

    init {
        appUpdateManager?.registerListener(this)
    }

    /** Starts the update flow when an update of the configured type is available. */
    fun handleUpdateInfo(info: AppUpdateInfo?) {
        if (info == null) return
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showRestartBar()
            return
        }
        val type = AppPreferences.preferences?.getInt("updateType", 0) ?: 0
        val available = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
            info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
        if (available && info.isUpdateTypeAllowed(type)) {
            StartUpdateTask(this, info).run()
        }
    }

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showRestartBar()
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            appUpdateManager?.unregisterListener(this)
        }
    }

    private fun showRestartBar() {
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        snackbar = Snackbar.make(root, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE)
            .setAction("RESTART", InAppUpdateClickListener(this))
        snackbar?.show()
    }
}
