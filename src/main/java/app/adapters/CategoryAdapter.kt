/*
 * Lists categories as selectable titles and highlights the one whose id matches selectedCatList.
 * At construction, dataList may be reordered by a sort code stored for this category type. Each
 * bind sets the title and attaches two listeners: one on the outer layout that also receives the
 * holder, and one on the title alone. The row layout depends on whether categoryType is "live".
 * The first flag lets the selected row take focus only once, even though rows rebind as the list
 * scrolls.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import app.data.SqlQueries
import app.ui.dialog.categoryTypeToKey

class CategoryAdapter(
    var dataList: ArrayList<CategoryModel>, var context: Context, var selectedCatList:
    CategoryModel?, recyclerview: RecyclerView?, var categoryType: String?,
    val callBack : CategoryClickListener
) :
    RecyclerView.Adapter<CategoryAdapter.MyRecyclerViewHolder>() {

    /**
     * Starts true and is cleared the first time the selected category's row binds. Later rebinds
     * of that row restyle it without taking focus again.
     */
    var first: Boolean = true

    init {
        // Sort the categories by the order saved for this category type
        if (categoryType != null) {
            // The stored code picks the order: "2" sorts by name ascending and "3" sorts by name
            // descending. Any other value, including null, keeps the order in which the list was
            // passed in.
            val currentSortOrder = SqlQueries.getSortOrder(categoryTypeToKey(categoryType!!))
            if (currentSortOrder == "2") {
                // sortWith sorts in place, so the caller's ArrayList is reordered too.
                dataList.sortWith(CategoryNameAscComparator)
            } else if (currentSortOrder == "3") {
                dataList.sortWith(CategoryNameDescComparator)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyRecyclerViewHolder, position: Int) {

        val model = dataList[position]

        holder.tv_title.text = model.categoryName?:""
        // A selected TextView can run a marquee without having focus, so long titles ellipsized as
        // marquee can scroll.
        holder.tv_title.isSelected = true

        // Tapping the outer layout goes to a listener that gets the holder, the adapter and the
        // model. Tapping the title goes to a separate listener without the holder.
        holder.ll_outer.setOnClickListener(
            CategoryHolderClickListener(
                holder,
                this,
                model
            )
        )
        holder.tv_title.setOnClickListener(
            CategorySwitchClickListener(
                this,
                model
            )
        )

        // Styling is applied only when a selection exists. With no selection, every row keeps the
        // size and color from its layout.
        if (selectedCatList != null) {
            // A null or empty id never counts as a match. Without this check, two categories with
            // blank ids would both be highlighted.
            if (model.categoryId?.isNotEmpty() == true &&
                model.categoryId == selectedCatList!!.categoryId
            ) {

                // The selected row uses 20sp in the accent color and the other rows use 18sp in
                // white. The sizes are in sp because that is the unit the textSize setter uses.
                holder.tv_title.textSize = 20.0f

                if (first){
                    holder.ll_outer.requestFocus()
                    first = false
                }

                holder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            } else {
                holder.tv_title.textSize = 18.0f
                holder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyRecyclerViewHolder {
        // The "live" type uses its own row layout and every other type, including null, shares the
        // season-category layout. Both layouts must provide tv_title and ll_outer.
        val view: View = if (categoryType == "live") {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.live_cat_adapter_fragment_layout, viewGroup, false)
        } else {
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.custom_seasoncat, viewGroup, false)
        }
        return MyRecyclerViewHolder(view)
    }


    inner class MyRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title: TextView
        val ll_outer: LinearLayout

        init {
            tv_title = view.findViewById(R.id.tv_title)
            ll_outer = view.findViewById(R.id.ll_outer)
        }
    }

    interface CategoryClickListener{
        fun onCategorySelected(category : CategoryModel)
    }
}
