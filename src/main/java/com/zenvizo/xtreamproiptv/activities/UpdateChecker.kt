package com.zenvizo.xtreamproiptv.activities

import app.ui.dialog.InAppUpdateInstallAction
import com.zenvizo.xtreamproiptv.utils.InAppUpdateManager

/** Asks Play for the app's update state and hands the answer to the update manager. */
object UpdateChecker {
    fun check(manager: InAppUpdateManager) {
        try {
            manager.appUpdateManager?.appUpdateInfo?.addOnSuccessListener { info ->
                InAppUpdateInstallAction(manager, info).invoke()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
