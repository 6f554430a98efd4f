/*
 * Deletes one playlist category from the local database by its id when the action fires, then
 * reloads the given fragment's category list.
 */
package app.ui.category

import android.content.Context
import app.data.StreamDatabaseHelper
import app.player.callbacks.Runnable_Action
import com.zenvizo.xtreamproiptv.models.CategoryModel

class DeleteCategoryListener(
    private val context: Context,
    private val category: CategoryModel,
    private val fragment: CategoryFragment
) : Runnable_Action {

    override fun onAction() {

        StreamDatabaseHelper(context).deletePlaylistCategory(category.categoryId)
        CategoryFragment.DEFAULT_PAGE
        fragment.loadCategories()
    }
}
