/*
 * Lists categories with a lock or unlock icon and hands a tapped row to the Context extension
 * parentalLock. That call receives the category and the row's lock icon view, so it can change the
 * lock state and update the icon in place.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel

import app.data.CategoryDb

class ParentalCategoryAdapter(
    var categories: ArrayList<CategoryModel>, var context: Context, type: String
) : RecyclerView.Adapter<ParentalCategoryAdapter.ParentalViewHolder>() {
    /**
     * A CategoryDb is built once from the given context when the adapter is created.
     */
    val helper: CategoryDb = CategoryDb(context)
    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: ParentalViewHolder, position: Int) {
        val model = categories[position]
        // A category with a null name shows an empty title.
        holder.tvTitle.text = model.categoryName ?: ""

        // Only flagged == true shows the lock icon; false and null both show the unlock icon.
        holder.ivLock?.setImageDrawable(
            if (model.flagged == true) context.getDrawable(R.drawable.ic_password) else context.getDrawable(
                R.drawable.ic_unlock
            )
        )


        holder.rlOuter.setOnClickListener {

            // The model bound at this position and this holder's icon view are captured, so the
            // handler acts on the row that was tapped.
            context.parentalLock(model, holder.ivLock)

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentalViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.parental_category_adapter, parent, false)
        return ParentalViewHolder(v)
    }


    inner class ParentalViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var ivLock: ImageView = view.findViewById(R.id.ivLock)
        var tvTitle: TextView = view.findViewById(R.id.tv_title)
        var rlOuter: RelativeLayout = view.findViewById(R.id.rlOuter)

    }
}
