package app.adapters

import android.view.View
import com.zenvizo.xtreamproiptv.models.CategoryModel

/** Title click of the side category list: reports the category. */
class CategorySwitchClickListener(
    private val adapter: CategoryAdapter,
    private val model: CategoryModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.callBack.onCategorySelected(model)
    }
}
