/*
 * Shows one RecyclerView row per category. Each row has a title, a count, and a horizontal
 * StreamAdapter list loaded from the databases, plus "more", rename and delete actions. The
 * constructor sorts the given list once by the stored sort setting. updateData later diffs a new
 * list against the held one, then replaces its contents in place. Rows rebind fully, either on a
 * normal bind or when a Bundle payload carries the key "model".
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.TriggerListener
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.data.SqlQueries
import app.data.StreamDatabaseHelper
import app.diff.CategoryDiffCallback
import app.ui.category.CategoryFragment
import app.ui.category.HomeFragment
import app.ui.dialog.PlaylistDialogs
import app.ui.dialog.categoryTypeToKey
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class MovieCategoryAdapter(
    var categories: ArrayList<CategoryModel>?,
    @JvmField var context: Context,
    @JvmField val type: String,
    var fragment: Fragment
) :
    RecyclerView.Adapter<MovieCategoryAdapter.CategoryViewHolder>() {


    /**
     * Sort setting "2" sorts by name ascending and "3" by name descending; any other value keeps
     * the incoming order. sortWith reorders the caller's ArrayList in place.
     */
    init {
        // 🔥 sort according to DB
        when (SqlQueries.getSortOrder(categoryTypeToKey(type))) {

            "2" -> categories?.sortWith(CategoryNameAscComparator)

            "3" -> categories?.sortWith(CategoryNameDescComparator)
        }
    }

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount(): Int = categories?.size ?: 0

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories?.get(position))
    }

    override fun onBindViewHolder(
        holder: CategoryViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // full bind
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, and it must be a Bundle or the cast throws. Example:
            // a Bundle with keys "model" and "title" rebinds once; a Bundle without "model" leaves
            // the row as it was.
            for (key in (payloads[0] as Bundle).keySet()) {
                if(key=="model") {
                    holder.bind(categories?.get(position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.custom_movie_cat_fragment, parent, false)
        return CategoryViewHolder(listItem)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        private val titleText = itemView.findViewById<TextView>(R.id.tv_title)
        private val moreText = itemView.findViewById<TextView>(R.id.tv_more)
        private val moviesList = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        private val countText = itemView.findViewById<TextView>(R.id.tv_count)

        private val outerLayout = itemView.findViewById<LinearLayout>(R.id.ll_outer_movie_cat)

        private val renameIcon = itemView.findViewById<ImageView>(R.id.ivRename)
        private val deleteIcon = itemView.findViewById<ImageView>(R.id.ivDelete)
        private val noMovieText = itemView.findViewById<TextView>(R.id.tv_no_movie_found)

        /**
         * Sets every view of the row from the model, so a recycled row shows nothing of its
         * earlier category; a null model leaves the row untouched.
         */
        @SuppressLint("SetTextI18n")
        fun bind(model: CategoryModel?) {
            model?.apply {

                // If prefs is null the comparison is false, so counts are shown.
                if (AppPreferences.prefs?.getBoolean("hideItemCounts", false) == true) {
                    countText.visibility = View.GONE
                } else {
                    countText.visibility = View.VISIBLE
                    // This count stays only when the stream list is empty; otherwise it is
                    // replaced below.
                    countText.text = sortOrder.toString()
                }
                titleText.text = categoryName ?: ""
                // Id "-4" reads recent watches and "-3" reads favourites, both for this adapter's
                // type. Any other id queries that category's streams by page, passing 30 and the
                // type.
                val list = when (categoryId) {
                    "-4" -> RecentWatchDatabase(context).getRecentWatches(type)
                    "-3" -> StreamDatabaseHelper(context).queryStreams("-3", "favourite", type)
                    else -> StreamDatabaseHelper(context).queryStreamsByPage(
                        model.categoryId,
                        type,
                        30,streamType = type
                    )
                }
                if (list.isNotEmpty()) {
                    // A positive sortOrder wins over the loaded size. Example: sortOrder 0 with 12
                    // loaded streams shows 12; sortOrder 250 with 30 loaded streams shows 250.
                    val totalCount = if (model.sortOrder <= 0) list.size else model.sortOrder
                    countText.text = totalCount.toString()
                    // A reused row may still show the empty state of the row it held before.
                    outerLayout.visibility = View.VISIBLE
                    moviesList.visibility = View.VISIBLE
                    noMovieText.visibility = View.GONE
                    // A new layout manager and a new StreamAdapter are made on every bind, so the
                    // inner list is rebuilt each time the row is bound.
                    moviesList.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    val streamAdapter = StreamAdapter(
                        list,
                        context,
                        type,
                        this.categoryId,
                        false,
                        callBack = object : StreamAdapter.StreamActionListener {

                            override fun onSearchChanged(length: String?) {
                                if (list.isEmpty()) {
                                    outerLayout.visibility = View.GONE
                                }
                            }

                            override fun onPositionClicked(position: Int) {

                                // Clicks at position 0 trigger no refresh.
                                if (position == 0) {
                                    return
                                }

                                val currentFragment = fragment
                                when (currentFragment) {
                                    is HomeFragment -> {
                                        currentFragment.refreshData()
                                    }

                                    is CategoryFragment -> {
                                        // Only playlist rows refresh a CategoryFragment: more than
                                        // two streams gives refresh(false), and two or fewer give
                                        // refresh(true). Example: a list of 2 calls refresh(true).
                                        // Other fragment types do nothing.
                                        if (type == "playlist") {
                                            when {

                                                list.isNotEmpty() && list.size > 2 -> {
                                                    currentFragment.refresh(false)
                                                }

                                                else -> {
                                                    currentFragment.refresh(true)
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            override fun onItemRemoved(model: StreamDataModel) {
                                // A removal in the inner list opens the playlist dialog for that
                                // stream; its trigger callback does nothing here.
                                PlaylistDialogs.showPlaylistDialog(
                                    context,
                                    model,
                                    object : TriggerListener {
                                        override fun onTriggered() {
                                        }

                                    })
                            }
                        })

                    moviesList.adapter = streamAdapter

                    // Rename and delete icons appear only for "playlist_category" and "playlist"
                    // types.
                    when (type) {
                        "playlist_category" -> {
                            renameIcon.visibility = View.VISIBLE
                            deleteIcon.visibility = View.VISIBLE
                        }

                        "playlist" -> {
                            renameIcon.visibility = View.VISIBLE
                            deleteIcon.visibility = View.VISIBLE
                        }

                        else -> {
                            renameIcon.visibility = View.GONE
                            deleteIcon.visibility = View.GONE
                        }
                    }


                }else{
                    // An empty category keeps its row visible and shows the no-movie text in place
                    // of the list, so its title and actions stay reachable.
                    outerLayout.visibility = View.VISIBLE
                    moviesList.visibility = View.GONE
                    noMovieText.visibility = View.VISIBLE
                }

                // These listeners are set in both branches, each with this adapter and the row's
                // model.
                moreText.setOnClickListener(
                    CategoryClickListener2(
                        this@MovieCategoryAdapter,
                        model,
                        this
                    )
                )
                renameIcon.setOnClickListener(CategoryDetailClickListener(this@MovieCategoryAdapter, model))
                deleteIcon.setOnClickListener(CategoryDeleteClickListener(this@MovieCategoryAdapter, model))
            }
        }

    }

    fun updateData(newData: ArrayList<CategoryModel>) {
        // Nothing happens while categories is null. The new list is used in the given order,
        // because the sort from init is not applied again.
        categories?.let {
            val diffCallback = CategoryDiffCallback(newData, it)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            diffResult.dispatchUpdatesTo(this)

            // newData may be the very list the adapter holds, so it is copied before clearing.
            val items = ArrayList(newData)
            // This clears and refills the same list the constructor received, so the caller's list
            // changes too.
            it.clear()
            it.addAll(items)
        }
    }



}
