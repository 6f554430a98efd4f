package app.ui.category

import app.ui.dialog.CacheStore
import app.callbacks.ActionCallBack
import app.data.SqlQueries
import app.ui.dialog.categoryTypeToKey

class CacheClearListener(private val fragment: StreamCategoryFragment) : ActionCallBack {

    /**
     * With sort order "0" for this type, the cached categories are cleared. Any type other than
     * "live" or "series" clears the VOD cache. Other sort orders only redraw the adapter.
     */
    override fun onAction() {
        if (SqlQueries.getSortOrder(categoryTypeToKey(fragment.type)) == "0") {

            when (fragment.type) {
                "live" -> {
                    CacheStore.LiveCategoryCache.setCategories(
                        null
                    )
                }
                "series" -> {
                    CacheStore.SeriesCategoryCache.setCategories(
                        null
                    )
                }
                else -> {
                    CacheStore.VodCategoryCache.setCategories(
                        null
                    )
                }
            }
        } else {
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
