/*
 * Forwards the action callback to the home fragment's refreshData.
 */
package app.ui.category

import app.callbacks.ActionCallBack

class RefreshListener(private val fragment: HomeFragment) : ActionCallBack {
    override fun onAction() {
        fragment.refreshData()
    }
}
