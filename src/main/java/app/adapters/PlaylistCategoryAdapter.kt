/*
 * Shows category names as simple rows and reports a tap on either the title or the whole row to an
 * optional listener with that row's CategoryModel. With a null listener the rows still display,
 * but taps do nothing.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel

class PlaylistCategoryAdapter(

    var context: Context, var categories: ArrayList<CategoryModel>,
    val callback: PlaylistCategoryListener?

) : RecyclerView.Adapter<PlaylistCategoryAdapter.PlaylistViewHolder>() {


    override fun getItemCount(): Int {

        return categories.size

    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {

        val model = categories[position]

        // The title is read again from the list at this position, which is the same object held in
        // model.
        holder.tvTitle.text = categories[position].categoryName


        // The title and the outer layout both get a listener so a tap is reported whichever view
        // receives it.
        holder.tvTitle.setOnClickListener {

            callback?.onPlaylistClick(model)

        }

        holder.llOuter.setOnClickListener {

            callback?.onPlaylistClick(model)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {

        val mView: View = LayoutInflater.from(context).inflate(R.layout.playlist_custom_view, null)
        return PlaylistViewHolder(mView)
    }




    inner class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val llOuter: LinearLayout = view.findViewById(R.id.ll_outer)
    }


    /**
     * Implemented by the screen that owns the list. It receives the exact model object bound to
     * the tapped row.
     */
    interface PlaylistCategoryListener {

        fun onPlaylistClick(category: CategoryModel)

    }

}
