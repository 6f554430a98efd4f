/*
 * Shows the categories of one content type (default "movie") as a list or grid and routes user
 * actions from them. onCreate resolves the type and obtains the fragment-scoped
 * StreamCatViewModel. onViewCreated wires the search and sort buttons, the swipe refresh and the
 * CategoryListObserver on the model's categories. loadCategories then asks the model for data
 * using localized labels. Tapping a category, searching and sorting all use the current type,
 * which is kept in saved state across recreation.
 */
package app.ui.category

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import app.adapters.StreamCategoryAdapter
import app.viewmodel.ViewModelFactory
import app.database.StreamRepository
import app.callback.AppUtils
import app.progress.StreamCatViewModel
import app.ui.dialog.DialogHelper
import app.ui.dialog.categoryTypeToKey
import app.ui.dialog.isLandscape
import app.ui.dialog.isTablet
import java.util.ArrayList

class StreamCategoryFragment : Fragment(), View.OnClickListener, StreamCategoryAdapter.CategoryClickListener {


    /**
     * Default used when neither saved state nor arguments hold a type.
     */
    @JvmField var type = "movie"

    @JvmField var categories: ArrayList<CategoryModel>? = null

    @JvmField var adapter: StreamCategoryAdapter? = null

    var viewModel: StreamCatViewModel? = null


    companion object {

        @JvmField
        val defaultPosition = 0

        @JvmStatic
        fun newInstance(type: String?): StreamCategoryFragment {
            return StreamCategoryFragment().apply {
                arguments = Bundle().apply {
                    // A null or empty type is not stored, so onCreate falls back to "movie".
                    if (!type.isNullOrEmpty()) {
                        putString("type", type)
                    }

                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cat, container, false)
    }

    /**
     * Fallback labels only; onViewCreated replaces all four with localized strings before
     * loadCategories sends them to the view model.
     */
    var recentWatchLabel = "Recent Watch"
    var favoritesLabel = "FAVORITES"
    var allLabel = "all"
    var uncategoriesLabel = "UnCategories"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Repeats the restore done in onCreate from the same key, so type ends up with the same
        // value.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type") ?: "movie"
        }
        this.view?.findViewById<ImageView?>(R.id.iv_search)?.setOnClickListener(this)
        this.view?.findViewById<ImageView?>(R.id.iv_sort)?.setOnClickListener(this)


        // Needs the view to exist, so it runs here rather than in onCreate.
        updateLayoutManager()

        val rvParent: RecyclerView? = this.view?.findViewById(R.id.recyclerView)
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of itself.
        rvParent?.setHasFixedSize(true)

        AppUtils.loadPlaceholderImage(
            context, this.view?.findViewById<ImageView?>(R.id.gifImage)
        )

        recentWatchLabel = getString(R.string.recent_watch)
        favoritesLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        uncategoriesLabel = getString(R.string.uncategories)
        if (categories == null) {
            // Created only when absent, so a view rebuilt while this fragment instance survives
            // keeps the existing list object.
            categories = ArrayList<CategoryModel>()
        }

        this.view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)
            ?.setColorSchemeResources(R.color.colorAccent)
        this.view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)
            ?.setProgressBackgroundColorSchemeResource(R.color.colorWhite)

        this.view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)
            ?.setOnRefreshListener(CategoryRefreshListener(this))

        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
        this.view?.findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE

        // Tied to viewLifecycleOwner, so each new view gets a fresh CategoryListObserver and the
        // old one is dropped.
        viewModel?.categories?.observe(viewLifecycleOwner, CategoryListObserver(this))

        loadCategories()
    }




    override fun onCategoryClick(categoryModel: CategoryModel) {
        val intent = Intent(context, StreamWithCatActivity::class.java)
        // The clicked model itself is changed: its categoryType is overwritten with this
        // fragment's type before it is sent under "model".
        categoryModel.categoryType = type
        intent.putExtra("model", categoryModel)
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("type", type)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_search -> {
                val intent = Intent(context, StreamWithCatActivity::class.java)
                // Search opens StreamWithCatActivity with action "action_search" and the raw type
                // string, not a category model.
                intent.action = "action_search"
                intent.putExtra("type", type)
                startActivity(intent)
            }


            R.id.iv_sort -> {
                // The sort dialog gets the key that categoryTypeToKey derives from type, plus a
                // CacheClearListener bound to this fragment; nothing is shown without a context.
                context?.let { DialogHelper.showSortDialog(it, categoryTypeToKey(type), CacheClearListener(this)) }

            }
        }
    }

    /**
     * Invoked only when the host activity handles the configuration change itself instead of being
     * recreated, so the layout must be switched here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutManager()
    }

    fun updateLayoutManager() {
        // A vertical list is set first so there is a manager even without a context; with a
        // context it is replaced right after.
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        context?.let {
            // Example: a phone in portrait gets a one-column list, while a tablet in any
            // orientation or a phone in landscape gets a two-column grid.
            if (isTablet(it) || isLandscape(it)) {
                view?.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
                    GridLayoutManager(it, 2)
            } else {
                view?.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
                    LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            this, ViewModelFactory(StreamRepository())
        ).get(StreamCatViewModel::class.java)
        // Saved state takes precedence over the arguments, and if both lack a type the value is
        // "movie".
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }
    }


    /**
     * Only shows the progress bar before the request; nothing in this method hides it again.
     */
    fun loadCategories() {
        // Show progress bar
        view?.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.loadCategories(
            type = type,
            unCategoryText = uncategoriesLabel,
            recentWatchText = recentWatchLabel,
            favouriteText = favoritesLabel,
            allText = allLabel
        )
    }


}
