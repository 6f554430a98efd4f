/*
 * Reacts to a change in category sort order for the fragment's type. When the stored sort order is
 * "0" it drops that type's cached category list; otherwise it only redraws the current adapter. In
 * both cases it then reloads the categories.
 */
package app.ui.category

import app.cache.model.LiveCategoryCache
import app.cache.model.SeriesCategoryCache
import app.cache.model.VodCategoryCache
import app.callbacks.ActionCallBack
import app.data.SqlQueries
import app.ui.dialog.categoryTypeToKey

class CacheClearListener(private val fragment: StreamCategoryFragment) : ActionCallBack {

    override fun onAction() {
        if (SqlQueries.getSortOrder(categoryTypeToKey(fragment.type)) == "0") {

            when (fragment.type) {
                "live" -> {
                    LiveCategoryCache.categories = null
                }
                "series" -> {
                    SeriesCategoryCache.categories = null
                }
                else -> {
                    VodCategoryCache.categories = null
                }
            }
        } else {
            fragment.adapter?.notifyDataSetChanged()
        }
        // The adapter sorts only when it is built, so the list is loaded again in the new order.
        fragment.loadCategories()
    }
}
