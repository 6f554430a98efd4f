/*
 * Function object that, when invoked, passes the AppUpdateInfo it was built with, possibly null,
 * to handleUpdateInfo.
 */
package app.ui.dialog

import com.zenvizo.xtreamproiptv.utils.InAppUpdateManager

class InAppUpdateInstallAction(
    private val updateManager: InAppUpdateManager,
    private val updateInfo: com.google.android.play.core.appupdate.AppUpdateInfo?
) : () -> Unit {
    override fun invoke() {
        updateManager.handleUpdateInfo(updateInfo)
    }
}
