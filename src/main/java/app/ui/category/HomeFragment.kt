/*
 * Shows the home screen: horizontal rows of recent and recently watched movies and series, a
 * favorites row and a backdrop pager, with a StreamCatViewModel created in onCreate as their
 * source. onViewCreated gives each row a horizontal layout manager, registers observers on the
 * view model's live data against the view lifecycle, then launches job objects on main-thread
 * coroutine scopes to load that data. Later reloads take the same path: listener callbacks,
 * one-shot AppFlags checked in onResume and the playlist dialog call loadRecentMovies,
 * loadRecentWatchSeries or loadPlaylist, and the observers receive the results. setupPager builds
 * the backdrop adapter, whose message callback redraws the rows.
 */
package app.ui.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.adapters.BackdropPagerAdapter
import app.adapters.MovieCategoryAdapter
import app.adapters.StreamAdapter
import app.callback.AppUtils
import app.callbacks.MessageListener
import app.callbacks.TriggerListener
import app.data.AppPreferences
import app.database.StreamRepository
import app.progress.BackdropFetchJob
import app.progress.RecentWatchMovieCoroutine
import app.progress.RecentWatchSeriesCoroutine
import app.progress.RecentlyAddedMovieCoroutine
import app.progress.RecentlyAddedSeriesCoroutine
import app.progress.StreamCatViewModel
import app.ui.dialog.AppFlags
import app.ui.dialog.PlaylistDialogs
import app.ui.dialog.isXtreamM3uLogin
import app.ui.pager.ZoomOutPageTransformer
import app.viewmodel.ViewModelFactory
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class HomeFragment : Fragment(), StreamAdapter.StreamActionListener {

    @JvmField var recentMovies: ArrayList<StreamDataModel>? = null
    @JvmField var recentSeries: ArrayList<StreamDataModel>? = null
    @JvmField var favoriteMovies: ArrayList<StreamDataModel>? = null
    @JvmField var recentWatchMovies: ArrayList<StreamDataModel>? = null
    @JvmField var movieAdapter: StreamAdapter? = null
    @JvmField var seriesAdapter: StreamAdapter? = null
    @JvmField var recentAdapter: StreamAdapter? = null
    @JvmField var recentWatchAdapter: StreamAdapter? = null
    @JvmField var recentWatchSeries: ArrayList<StreamDataModel>? = null

    var pagerAdapter: BackdropPagerAdapter? = null
    @JvmField var favoritesAdapter: MovieCategoryAdapter? = null

    @JvmField var categories: ArrayList<CategoryModel>? = null
    var viewModel: StreamCatViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory is used only when this fragment's viewModelStore holds no StreamCatViewModel
        // yet; otherwise the stored instance is returned, so a new StreamRepository is not built
        // on every call.
        viewModel = ViewModelProvider(viewModelStore, ViewModelFactory(StreamRepository()))
            .get(StreamCatViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    // Opens the playlist dialog for the stream and reloads the playlist when it reports back.
    override fun onItemRemoved(model: StreamDataModel) {
        context?.let { ctx ->
            PlaylistDialogs.showPlaylistDialog(ctx, model, object : TriggerListener {
                override fun onTriggered() {
                    // The reload result reaches the UI through the playlistCategories observer
                    // registered in onViewCreated.
                    refreshData()
                }
            })
        }
    }
    /**
     * A value of series or recent_watch_series reloads the recently watched series row; any other
     * value, null included, takes the movie branch.
     */
    override fun onSearchChanged(s: String?) {
        if(s == "series" || s == "recent_watch_series"){
            loadRecentWatchSeries()
        }else{
            loadRecentMovies()
        }
        loadRecentMovies()

    }
    /**
     * The three adapters are redrawn from their current data first; position 0 stops there, and
     * any other position also reloads the playlist.
     */
    override fun onPositionClicked(position: Int) {
        movieAdapter?.notifyDataSetChanged()
        seriesAdapter?.notifyDataSetChanged()
        pagerAdapter?.notifyDataSetChanged()
        if (position != 0)
            refreshData()
    }

    /**
     * Does nothing while viewModel is null.
     */
    fun refreshData() {
        viewModel?.loadPlaylist()
    }

    override fun onResume() {
        super.onResume()
        // Each AppFlags field acts as a one-shot request: it is cleared before its load runs, so a
        // flag set elsewhere causes exactly one reload on the next resume.
        if (AppFlags.appReady) {
            AppFlags.appReady = false
            loadRecentMovies()
        }
        if(AppFlags.adsEnabled){
            AppFlags.adsEnabled = false
            loadRecentWatchSeries()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // this.view is the view returned by onCreateView, since onViewCreated runs after it, so
        // these lookups find the inflated layout.
        this.view?.findViewById<NestedScrollView?>(R.id.outer_nested_view)?.setOnScrollChangeListener(
            ScrollPositionListener(this)
        )

        AppUtils.loadPlaceholderImage(context, this.view?.findViewById<ImageView?>(R.id.gifImage))

        // Horizontal rows, one per catalog section.
        this.view?.findViewById<RecyclerView?>(R.id.recyclerViewRecentMovie)?.apply {
            layoutManager = LinearLayoutManager(this@HomeFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        this.view?.findViewById<RecyclerView?>(R.id.recyclerViewRecentSeries)?.apply {
            layoutManager = LinearLayoutManager(this@HomeFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        this.view?.findViewById<RecyclerView?>(R.id.recyclerViewMoviefav)?.apply {
            layoutManager = LinearLayoutManager(this@HomeFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        this.view?.findViewById<RecyclerView?>(R.id.recyclerViewRecentWatchMovie)?.apply {
            layoutManager = LinearLayoutManager(this@HomeFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        this.view?.findViewById<RecyclerView?>(R.id.recyclerViewRecentWatchSeries)?.apply {
            layoutManager = LinearLayoutManager(this@HomeFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        // Binding to viewLifecycleOwner removes these observers when the view is destroyed, so a
        // recreated view registers a fresh set without stacking duplicates.
        viewModel?.recentlyAddedMovies?.observe(viewLifecycleOwner, RecentMovieObserver(this))
        viewModel?.recentlyAddedSeries?.observe(viewLifecycleOwner, RecentSeriesObserver(this))
        viewModel?.backdropStreams?.observe(viewLifecycleOwner, BackdropObserver(this))
        viewModel?.playlistCategories?.observe(viewLifecycleOwner, PlaylistObserver(this))
        viewModel?.recentWatchMovies?.observe(viewLifecycleOwner, RecentMovieObserver2(this))
        viewModel?.recentWatchSeries?.observe(viewLifecycleOwner, RecentSeriesObserver2(this))
        // Each job gets its own CoroutineScope on Dispatchers.Main that is not tied to the
        // fragment lifecycle; the UI is reached only through the observers above, which are.
        viewModel?.let {
            val work = RecentlyAddedMovieCoroutine(it)
            CoroutineScope(Dispatchers.Main).launch { work() }
        }
        viewModel?.let {
            val work = RecentlyAddedSeriesCoroutine(it)
            CoroutineScope(Dispatchers.Main).launch { work() }
        }
        viewModel?.let {
            val work = BackdropFetchJob(it)
            CoroutineScope(Dispatchers.Main).launch { work() }
        }

        loadRecentMovies()
        loadRecentWatchSeries()
        // The playlist is loaded at startup only when isXtreamM3uLogin() returns false.
        if(!isXtreamM3uLogin()) viewModel?.loadPlaylist()

    }

    /**
     * Every call launches a new job; earlier jobs are not cancelled.
     */
    fun loadRecentMovies() {
        viewModel?.let {
            val work = RecentWatchMovieCoroutine(it)
            CoroutineScope(Dispatchers.Main).launch { work() }
        }
    }
    fun loadRecentWatchSeries() {
        // Skipped when the hideRecentWatchSeries preference is true or isXtreamM3uLogin() is true;
        // a null preferences object yields null, and since null != true, the row still loads.
        if(AppPreferences.preferences?.getBoolean("hideRecentWatchSeries", false) != true && !isXtreamM3uLogin()) {
            viewModel?.let {
                val work = RecentWatchSeriesCoroutine(it)
                CoroutineScope(Dispatchers.Main).launch { work() }
            }
        }
    }

    /**
     * A null list gives an empty pager, and the adapter is built only while an activity is
     * attached. Pager messages redraw favorites plus the series row for the message series, or the
     * movie row for any other message. Any exception is printed and swallowed, which leaves the
     * pager as it was.
     */
    fun setupPager(pagerItems: ArrayList<StreamDataModel>?) {
        try {
            val zoomOutPageTransformer = ZoomOutPageTransformer()

            activity?.let {
                pagerAdapter = BackdropPagerAdapter(it, pagerItems ?: ArrayList(), this, object :
                    MessageListener {
                    override fun onMessage(message: String) {
                        favoritesAdapter?.notifyDataSetChanged()

                        if (message == "series") {
                            seriesAdapter?.notifyDataSetChanged()
                        } else
                            movieAdapter?.notifyDataSetChanged()
                    }
                })

                view?.findViewById<ViewPager?>(R.id.viewPager)?.adapter = pagerAdapter

                // requireView cannot throw here, because the argument is evaluated only when the
                // indicator lookup succeeded, which means view was non-null.
                view?.findViewById<ScrollingPagerIndicator?>(R.id.indicator)
                    ?.attachToPager(
                        requireView().findViewById<ViewPager>(R.id.viewPager)
                    )
            }
            // Passing true asks ViewPager to draw pages from last to first, as the transformer
            // requires; it is applied even when no activity was attached above.
            view?.findViewById<ViewPager?>(R.id.viewPager)
                ?.setPageTransformer(true, zoomOutPageTransformer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        var instance: HomeFragment? = null
    }

}
