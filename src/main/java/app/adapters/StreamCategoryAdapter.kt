/*
 * Shows categories with a name and a count and calls CategoryClickListener when a row or its card
 * is tapped. The list is sorted once, at construction, according to the saved sort order for the
 * given category type. A null list shows no rows.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel

import app.data.AppPreferences
import app.data.SqlQueries
import app.ui.dialog.categoryTypeToKey

class StreamCategoryAdapter(
    context: Context, val categories: ArrayList<CategoryModel>?, type: String,
    var callback: CategoryClickListener

) : RecyclerView.Adapter<StreamCategoryAdapter.CategoryViewHolder>() {

    /**
     * Receives the exact CategoryModel bound to the tapped row.
     */
    interface CategoryClickListener {
        fun onCategoryClick(item: CategoryModel)

    }

    override fun getItemCount(): Int {
        return categories?.size?:0
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // A null entry at this position is skipped, so nothing on the holder is changed for it.
        val model = categories?.get(position)
        if (model != null) {
            holder.text.setText(model.categoryName)
            // Set on every bind because a recycled view keeps whatever visibility it last had.
            // Counts are hidden with "hideItemCounts" (sortOrder is not filled then).
            holder.tvCount.setVisibility(if (AppPreferences.prefs?.getBoolean("hideItemCounts", false) == true) View.GONE else View.VISIBLE)
            // The count text is the model's sortOrder turned into a string.
            holder.tvCount.setText(model.sortOrder.toString() + "")
            holder.rlOuter.setOnClickListener { v: View? -> callback.onCategoryClick(model) }
            holder.cardOuter.setOnClickListener { v: View? -> callback.onCategoryClick(model) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // The parent's context is used because the constructor context is not kept as a property.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_fragment_adapter, parent, false)
        return CategoryViewHolder(v)
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView
        val tvCount: TextView
        val rlOuter: RelativeLayout
        val cardOuter: CardView

        init {
            text = view.findViewById(R.id.text)
            tvCount = view.findViewById(R.id.tv_count)
            rlOuter = view.findViewById(R.id.rlOuter)
            // The icon view is looked up but not kept
            val icon: ImageView = view.findViewById(R.id.icon)
            cardOuter = view.findViewById(R.id.cardOuter)
        }
    }

    /**
     * The saved order is looked up by the key that categoryTypeToKey derives from type. "2" sorts
     * with CategoryNameAscComparator, "3" sorts with CategoryNameDescComparator, and any other
     * value keeps the order as given. sortWith sorts the passed list in place, so the caller's
     * list object is reordered too, before any row is bound.
     */
    init {

        // Apply the saved sort order for this category type
        val order = SqlQueries.getSortOrder(categoryTypeToKey(type))
        if (order.equals("2")) {
            categories?.sortWith(CategoryNameAscComparator)
        } else if (order.equals("3")) {
            categories?.sortWith(CategoryNameDescComparator)
        }
    }
}
