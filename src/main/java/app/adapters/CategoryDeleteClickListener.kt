/*
 * Handles the delete icon of a playlist row in MovieCategoryAdapter: a confirmation dialog wraps a
 * delete action, chosen by the fragment that hosts the adapter.
 */
package app.adapters

import android.view.View
import app.callback.AppUtils
import app.ui.category.CategoryFragment
import app.ui.category.DeleteCategoryListener
import app.ui.category.DeleteCategoryRefreshListener
import app.ui.category.HomeFragment
import com.zenvizo.xtreamproiptv.models.CategoryModel

/** Delete icon of a playlist row: asks first, then deletes the playlist and reloads the screen. */
class CategoryDeleteClickListener(
    private val adapter: MovieCategoryAdapter,
    private val model: CategoryModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = adapter.context
        // Any other fragment type, or a null fragment, matches no branch, so the click does
        // nothing and no dialog opens.
        when (val fragment = adapter.fragment) {
            is CategoryFragment -> AppUtils.showDeleteConfirmDialog(context, DeleteCategoryListener(context, model, fragment))
            is HomeFragment -> AppUtils.showDeleteConfirmDialog(context, DeleteCategoryRefreshListener(context, model, fragment))
        }
    }
}
