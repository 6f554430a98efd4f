/*
 * Reloads the categories of the dashboard's current fragment. Only the two category fragment types
 * react; any other fragment, or null, is left as is.
 */
package app.listeners

import app.callbacks.ActionCallBack
import app.ui.category.CategoryFragment
import app.ui.category.StreamCategoryFragment
import com.zenvizo.xtreamproiptv.activities.DashboardActivity

class FragmentRefreshAction(
    private val activity: DashboardActivity
) : ActionCallBack {

    override fun onAction() {
        when (val fragment = activity.currentFragment) {
            is CategoryFragment -> fragment.showCategories()
            is StreamCategoryFragment -> fragment.loadCategories()
        }
    }
}
