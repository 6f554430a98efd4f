/*
 * Passes the category picked in the adapter straight to the stream activity through setCategory.
 */
package app.listeners

import app.adapters.CategoryAdapter
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel

class StreamCategoryListener(val activity: StreamWithCatActivity) :
    CategoryAdapter.CategoryClickListener {
    override fun onCategorySelected(model: CategoryModel) {
        activity.setCategory(model)
    }
}
