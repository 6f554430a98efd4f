package app.adapters

import android.view.View
import com.zenvizo.xtreamproiptv.models.CategoryModel

/** Row click of the side category list: moves the highlight to the row, then reports the category. */
class CategoryHolderClickListener(
    private val holder: CategoryAdapter.MyRecyclerViewHolder,
    private val adapter: CategoryAdapter,
    private val model: CategoryModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.selectedCatList = model
        adapter.notifyDataSetChanged()
        holder.ll_outer.requestFocus()
        adapter.callBack.onCategorySelected(model)
    }
}
