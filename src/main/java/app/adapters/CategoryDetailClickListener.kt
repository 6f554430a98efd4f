/*
 * Handles the rename icon of a playlist row: the rename dialog gets a reload callback that matches
 * the fragment hosting the adapter.
 */
package app.adapters

import android.app.Activity
import android.view.View
import app.ui.category.CategoryFragment
import app.ui.category.HomeFragment
import app.ui.category.RefreshListener
import app.ui.category.ReloadListener
import app.ui.dialog.DialogHelper
import com.zenvizo.xtreamproiptv.models.CategoryModel

/** Rename icon of a playlist row: opens the rename dialog, then reloads the hosting screen. */
class CategoryDetailClickListener(
    private val adapter: MovieCategoryAdapter,
    private val model: CategoryModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog needs an Activity, so a non-Activity context ignores the click. Fragments
        // other than the two below also do nothing.
        val activity = adapter.context as? Activity ?: return
        when (val fragment = adapter.fragment) {
            is CategoryFragment -> DialogHelper.showRenameDialog(activity, model, ReloadListener(fragment))
            is HomeFragment -> DialogHelper.showRenameDialog(activity, model, RefreshListener(fragment))
        }
    }
}
