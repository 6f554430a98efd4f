/*
 * When onOpen is called, passes "drop all" to handleImportOperation on the stored context; onClose
 * does nothing.
 */
package app.ui.category

import android.content.Context
import app.callbacks.OpenCloseListener
import app.ui.dialog.handleImportOperation

class ClearCacheCallback(val context: Context) : OpenCloseListener {
    override fun onClose() {
        // No action needed when closing
    }

    override fun onOpen() {
        context.handleImportOperation("drop all")
    }
}
