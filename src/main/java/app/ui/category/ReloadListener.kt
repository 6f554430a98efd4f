/*
 * Forwards the action callback to loadCategories on the given category fragment.
 */
package app.ui.category

import app.callbacks.ActionCallBack

class ReloadListener(private val fragment: CategoryFragment) : ActionCallBack {
    override fun onAction() {
        CategoryFragment.DEFAULT_PAGE
        fragment.loadCategories()
    }
}
