/*
 * Shows the categories of one content type in a RecyclerView and switches between the list and a
 * no-data layout. The type comes from saved state or arguments and is passed to the view model,
 * each adapter and the helper listeners. onViewCreated builds the view model, attaches an adapter
 * over the shared categories list, wires swipe-to-refresh, resolves the four labels and then calls
 * loadCategories. showCategories and refresh turn that list into adapter contents; this class only
 * reads it or clears it. onResume drops one type's category cache when that type's AppFlags flag
 * is set.
 */
package app.ui.category

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import app.adapters.MovieCategoryAdapter
import app.callback.AppUtils
import app.viewmodel.ViewModelFactory
import app.database.StreamRepository
import app.ui.dialog.AppFlags
import app.cache.model.LiveCategoryCache
import app.cache.model.SeriesCategoryCache
import app.cache.model.VodCategoryCache
import app.progress.StreamCatViewModel

class CategoryFragment : Fragment() {

    /**
     * Stays null until onViewCreated, so a loadCategories call made before then does nothing.
     */
    var viewModel: StreamCatViewModel? = null
    /**
     * Defaults to "movie" when neither arguments nor saved state hold a value; onResume and
     * LoadStateListener branch on its exact string.
     */
    @JvmField var type: String = "movie"
    /**
     * The same list object is handed to every adapter this fragment creates, and its size decides
     * between list and no-data layout.
     */
    @JvmField var categories = arrayListOf<CategoryModel>()
    @JvmField var adapter: MovieCategoryAdapter? = null
    /**
     * Remembers which adapter already carries the no-data observer, so showCategories registers at
     * most one observer per adapter instance.
     */
    private var observedAdapter: MovieCategoryAdapter? = null
    /**
     * Fallback texts; onViewCreated replaces all four with string resources before the first load.
     */
    var recentWatchLabel: String = "Recent Watch"
    var favoritesLabel: String = "FAVORITES"
    var allLabel: String = "all"
    var uncategorizedLabel: String = "UnCategories"

    companion object {
        @JvmStatic
        fun newInstance(type: String?): CategoryFragment {
            val fragment = CategoryFragment()

            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }


        const val DEFAULT_PAGE = 0
    }


    /**
     * Shows the progress bar and passes the type and the four labels to the view model in the
     * order its method takes them. Results come back through the LiveData observed in
     * onViewCreated, so this must not run before the view model exists.
     */
    fun loadCategories() {
        view?.findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.loadCategories(
            type,
            uncategorizedLabel,
            recentWatchLabel,
            favoritesLabel,
            allLabel
        )
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for request code 1010 with RESULT_OK; any other result leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            loadCategories()
        }
    }

    fun showCategories() {
        context?.let {

            if (!isAdded) return


            if (categories.isNotEmpty()) {
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                // Clears cached view holders so that rows built for the previous adapter are not
                // reused by the new one.
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.recycledViewPool?.clear()
                view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
                // A new adapter is built on each call, wrapping the same categories list.
                adapter = MovieCategoryAdapter(categories, requireContext(), type, this)
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter

            } else {
                view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            }

            // With an empty list no adapter is built here, so the check falls on the adapter kept
            // from onViewCreated or an earlier call. The observer reads the fragment's current
            // adapter field, not the instance it was registered on, and shows the no-data layout
            // when that field's item count is 0.
            adapter?.takeIf { it !== observedAdapter }?.let { myAdapter ->
                observedAdapter = myAdapter
                myAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        view?.findViewById<View>(R.id.includeNoDataLayout)?.let { layout ->
                            layout.visibility = if (adapter?.itemCount == 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type") ?: "movie"
        } else {
            type = arguments?.getString("type") ?: "movie"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cat, container, false)
    }


    override fun onResume() {
        super.onResume()
        // Each of the three types checks its own flag and resets it, so the cache is cleared once
        // per setting. It then nulls that type's cache and redraws the adapter. Other types, such
        // as playlist, do nothing here.
        when (type) {
            "movie" -> {
                if (AppFlags.appReady) {
                    AppFlags.appReady = false
                    VodCategoryCache.categories = null
                    adapter?.notifyDataSetChanged()
                }
            }

            "live" -> {
                if (AppFlags.debugMode) {
                    AppFlags.debugMode = false
                    LiveCategoryCache.categories = null
                    adapter?.notifyDataSetChanged()
                }
            }

            "series" -> {
                if (AppFlags.adsEnabled) {
                    AppFlags.adsEnabled = false
                    SeriesCategoryCache.categories = null
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("type", type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ViewModelProvider returns the view model that already exists for this fragment, so the
        // new factory only matters the first time.
        val factory = ViewModelFactory(StreamRepository())
        viewModel = ViewModelProvider(this, factory)[StreamCatViewModel::class.java]

        savedInstanceState?.let {
            type = it.getString("type") ?: "movie"
        }

        view.findViewById<RecyclerView?>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The adapter starts on the list as it stands. That list is empty on first creation,
            // but it can still hold earlier data when the view is rebuilt.
            this@CategoryFragment.adapter = MovieCategoryAdapter(categories, requireContext(), type, this@CategoryFragment)
            adapter = this@CategoryFragment.adapter
        }

        AppUtils.loadPlaceholderImage(context, view.findViewById(R.id.gifImage))

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.colorWhite)
            setOnRefreshListener(SeriesRefreshListener(this@CategoryFragment))
        }

        // Labels are resolved before the loadCategories call at the end, so the view model
        // receives localized text.
        recentWatchLabel = getString(R.string.recent_watch)
        favoritesLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        uncategorizedLabel = getString(R.string.uncategories)

        // Pull-to-refresh is turned off for the playlist type.
        if (type == "playlist") {
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
        }

        view.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE

        // Observation is tied to the view lifecycle. It stops when the view is destroyed and is
        // registered again for each new view.
        viewModel?.categories?.observe(viewLifecycleOwner, SeriesListObserver(this))

        loadCategories()
    }


    /**
     * true reloads through the view model. false reuses the current list: a non-empty list is
     * pushed to the adapter, and an empty one gets the no-data layout and the placeholder image.
     */
    fun refresh(value: Boolean) {
        if (value) {
            loadCategories()
        } else {
            if (categories.isNotEmpty()) {
                adapter?.updateData(categories)
            } else {
                categories.clear()
                adapter?.updateData(categories)
                view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
                AppUtils.loadPlaceholderImage(context, view?.findViewById(R.id.gifImage))
            }

        }
    }
}
