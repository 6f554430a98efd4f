/*
 * When invoked, completes the update through the manager's appUpdateManager, skipping it when
 * null.
 */
package app.ui.dialog

import com.zenvizo.xtreamproiptv.utils.InAppUpdateManager

class InAppUpdateUnregisterAction(private val updateManager: InAppUpdateManager) : () -> Unit {
    override fun invoke() {
        updateManager.appUpdateManager?.completeUpdate()
    }
}
