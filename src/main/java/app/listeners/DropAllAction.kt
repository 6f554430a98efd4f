/*
 * Confirming the dialog runs the dashboard's import operation with the "drop all" command; closing
 * the dialog does nothing.
 */
package app.listeners

import app.callbacks.OpenCloseListener
import app.ui.dialog.handleImportOperation
import com.zenvizo.xtreamproiptv.activities.DashboardActivity

class DropAllAction(
    private val activity: DashboardActivity
) : OpenCloseListener {

    override fun onOpen() {
        activity.handleImportOperation("drop all")
    }

    override fun onClose() {
    }
}
