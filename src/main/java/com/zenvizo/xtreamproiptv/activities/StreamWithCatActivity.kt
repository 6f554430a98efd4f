/*
 * Shows the streams of one category in a RecyclerView, with a category picker, sort button and
 * search box, and for live streams a grid/list toggle. onCreate reads the category from the intent
 * and leaves if it or its type is missing. It then sets the layout manager through
 * setupViewToggle, observes the view model's categories and stream data, and starts
 * loadCategories. setCategory and loadStreams request streams for the chosen category, and
 * setupAdapter puts the streams list into a ChannelListAdapter (live shown as list) or a
 * StreamAdapter (all other cases). setupAdapter and refreshFilter use the same streamType and
 * liveTypeGridList test, so filter2 works on the adapter that is attached.
 */
package com.zenvizo.xtreamproiptv.activities

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.EmptyCompletionCallback
import app.adapters.ChannelListAdapter
import app.adapters.StreamAdapter
import app.callback.AppUtils
import app.data.AppPreferences
import app.database.StreamRepository
import app.listeners.BaseFullscreenActivity
import app.listeners.CategoryDialogClickListener
import app.listeners.LiveGridToggleClickListener
import app.listeners.NoDataVisibilityObserver
import app.listeners.SearchSubmitClickListener
import app.listeners.SearchTextWatcher
import app.listeners.SearchToggleClickListener
import app.listeners.StreamCategoryClickListener
import app.listeners.StreamClickListener
import app.listeners.StreamListObserver
import app.listeners.StreamListObserver2
import app.listeners.StreamWithCatBackListener
import app.progress.StreamCatViewModel
import app.ui.dialog.PlaylistDialogs
import app.ui.dialog.isLandscape
import app.ui.dialog.isTablet
import app.ui.dialog.isXtreamM3uLogin
import app.viewmodel.ViewModelFactory
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel

class StreamWithCatActivity : BaseFullscreenActivity() {
    var pendingRunnable: Runnable? = null
    /**
     * Set by setGridLayout to the width-derived column count before the per-device adjustment, so
     * it can differ from the layout manager's real span.
     */
    var spanCount: Int = 0
    @JvmField var categories: ArrayList<CategoryModel>? = null
    /**
     * setupAdapter reads this list, and when it is null or empty, no adapter is created or
     * updated.
     */
    @JvmField var streams: ArrayList<StreamDataModel>? = null

    @JvmField var streamType: String = ""
    @JvmField var category: CategoryModel? = null
    @JvmField var listAdapter: StreamAdapter? = null
    @JvmField var gridAdapter: ChannelListAdapter? = null
    /**
     * True when the screen was opened with the search action, so onResume leaves focus on the
     * search UI instead of moving it to the back button.
     */
    var openedFromSearch = false
    @JvmField var isSearchOpen = false
    var uiHandler: Handler? = null

    /**
     * These defaults are replaced by localized strings in onCreate before loadCategories receives
     * them.
     */
    var recentWatchTitle: String = "Recent Watch"
    var favoritesTitle: String = "FAVORITES"
    var allTitle: String = "all"
    var uncategorizedTitle: String = "UnCategories"

    var viewModel: StreamCatViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_stream_with_categories)

        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(StreamRepository())
        )[StreamCatViewModel::class.java]

        findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select_categories)?.setOnClickListener(CategoryDialogClickListener(this))
        findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(StreamCategoryClickListener(this))
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(StreamWithCatBackListener(this))
        recentWatchTitle = getString(R.string.recent_watch)
        favoritesTitle = getString(R.string.favorites)
        allTitle = getString(R.string.all)
        uncategorizedTitle = getString(R.string.uncategories)

        findViewById<EditText>(R.id.et_searchText)?.addTextChangedListener(SearchTextWatcher(this))
        findViewById<ImageView>(R.id.ivSearch)?.setOnClickListener(SearchToggleClickListener(this))
        findViewById<ImageView>(R.id.ivFinalSearch)?.setOnClickListener(SearchSubmitClickListener(this))

        // For the "action_search" intent action, the search toggle is clicked at once so the
        // search box is open on arrival.
        openedFromSearch = if (intent?.action.isNullOrEmpty().not() && intent?.action == "action_search") {
            findViewById<ImageView>(R.id.ivSearch)?.performClick()
            true
        } else {
            false
        }

        category = intent?.getParcelableExtra("model")
        val model = category
        // Without a usable category there is nothing to show, so leave the screen
        if (model == null) {
            onBackPressedDispatcher.onBackPressed()
            return
        } else {
            // A null categoryType falls back to "movie", but an empty one still closes the screen,
            // for example categoryType "" leads to onBackPressed.
            streamType = model.categoryType ?: "movie"
            if (streamType.isEmpty()) {
                onBackPressedDispatcher.onBackPressed()
                return
            }
        }

        streamType.let { _ ->
            setupViewToggle()
            viewModel?.categories?.observe(this, StreamListObserver2(this))
            viewModel?.streamData?.observe(this, StreamListObserver(this))
            findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
            viewModel?.loadCategories(
                type = streamType,
                unCategoryText = uncategorizedTitle,
                recentWatchText = recentWatchTitle,
                favouriteText = favoritesTitle,
                allText = allTitle
            )
        }

        AppUtils.loadPlaceholderImage(this@StreamWithCatActivity, findViewById(R.id.gifImage))
    }

    /**
     * Runs filter2 with empty text and withOutLimit true, so lists of 5000 or more items are not
     * skipped, on the adapter chosen by the same test setupAdapter uses.
     */
    fun refreshFilter() {
        // Live streams shown as a list use the channel adapter, everything else the stream adapter
        val isLiveList = streamType == "live" && AppPreferences.prefs?.getBoolean("liveTypeGridList", false) != true
        filter2("", isLiveList, true)
    }

    /**
     * A missing category sends an empty catId and categoryType, while type always comes from
     * streamType.
     */
    fun loadStreams() {
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.loadStreamData(
            type = streamType,
            catId = category?.categoryId ?: "",
            categoryType = category?.categoryType ?: ""
        )
    }

    /**
     * A null model is ignored, and otherwise the selection label is updated before the new streams
     * are requested.
     */
    fun setCategory(categoryModel: CategoryModel?) {
        categoryModel?.let {
            category = it
            findViewById<TextView>(R.id.tv_cat_selection)?.text = category?.categoryName ?: ""
            loadStreams()
        }
    }

    fun setGridLayout(isGrid: Boolean) {
        if (isGrid) {
            // Old item views and pooled views are dropped so views laid out for the previous
            // column count are not reused.
            findViewById<RecyclerView>(R.id.recyclerView)!!.removeAllViewsInLayout()
            findViewById<RecyclerView>(R.id.recyclerView)?.recycledViewPool?.clear()

            val computedSpanCount = try {
                // Columns are one per 180 dp of width, for example 1080 px at density 2.75 gives
                // about 392 dp, so the count is 2.
                val metrics = resources.displayMetrics
                (metrics.widthPixels / metrics.density / 180).toInt()
            } catch (e: Exception) {
                // If reading display metrics fails, the fallback is 4 columns on tablets and 3
                // elsewhere.
                if (isTablet(this)) 4 else 3
            }
            this@StreamWithCatActivity.spanCount = computedSpanCount

            when {
                // On tablets and in landscape, live streams on a non-M3U login get one column
                // fewer and all others one more, so a count of 7 gives 6 or 8.
                isTablet(this) -> {
                    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                        GridLayoutManager(
                            this,
                            if (streamType == "live" && !isXtreamM3uLogin()) computedSpanCount - 1 else computedSpanCount + 1
                        )
                }
                isLandscape(this) -> {
                    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                        GridLayoutManager(
                            this,
                            if (streamType == "live" && !isXtreamM3uLogin()) computedSpanCount - 1 else computedSpanCount + 1
                        )
                }
                else -> {
                    // In portrait on phones, live streams keep the computed count and the rest add
                    // one, so a count of 2 gives 2 or 3.
                    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                        GridLayoutManager(this, if (streamType == "live") computedSpanCount else computedSpanCount + 1)
                }
            }

        } else {
            // List mode uses two columns on tablets or in landscape and one otherwise.
            when {
                isTablet(this) -> {
                    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(this, 2)
                }
                isLandscape(this) -> {
                    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(this, 2)
                }
                else -> {
                    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(this, 1)
                }
            }
        }
    }

    fun setupAdapter() {
        // Live streams without the grid preference go to ChannelListAdapter. An existing adapter
        // is updated in place, so it is built only once.
        if (streamType == "live" && AppPreferences.prefs?.getBoolean("liveTypeGridList", false) != true) {
            streams?.let { allStreams ->
                if (allStreams.isNotEmpty()) {
                    setContentVisible(true)
                    if (gridAdapter != null) {
                        gridAdapter?.updateStreams(allStreams)
                    } else {
                        gridAdapter = ChannelListAdapter(
                            this, allStreams, null,
                            category = category, false,
                            StreamClickListener(this, this)
                        )
                        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = gridAdapter
                    }
                }
            }
            // Without a channel adapter (no streams yet), no observer is registered.
            gridAdapter ?:return
            // A new NoDataVisibilityObserver is registered on every call that reaches this line.
            gridAdapter?.registerAdapterDataObserver(NoDataVisibilityObserver (this))
        } else {
            streams?.let { allStreams ->
                if (allStreams.isNotEmpty()) {
                    setContentVisible(true)
                    if (listAdapter != null) {
                        listAdapter?.updateList(allStreams)
                    } else {
                        listAdapter = StreamAdapter(
                            allStreams, this@StreamWithCatActivity, streamType, category?.categoryId, isOTTPro = true,
                            object : StreamAdapter.StreamActionListener {
                                override fun onPositionClicked(position: Int) {
                                }
                                // Removing an item opens the playlist dialog for that stream, with
                                // an empty completion callback.
                                override fun onItemRemoved(streamData: StreamDataModel) {
                                    PlaylistDialogs.showPlaylistDialog(
                                        this@StreamWithCatActivity, streamData,
                                        EmptyCompletionCallback()
                                    )
                                }
                                override fun onSearchChanged(searchString: String?) {
                                }
                            }
                        )
                        // The view pool is cleared before attaching so views built by the other
                        // adapter type are not reused.
                        findViewById<RecyclerView>(R.id.recyclerView)?.recycledViewPool?.clear()
                        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = listAdapter
                    }
                }
            }

            listAdapter?.apply {
                // Only onChanged is overridden, so the no-data layout is updated on full data
                // changes, and item-range notifications do not reach it.
                registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        findViewById<View>(R.id.includeNoDataLayout)?.visibility =
                            if (listAdapter?.itemCount == 0) View.VISIBLE else View.GONE
                    }
                })
            }
        }
    }

    fun setupViewToggle() {
        // The type toggle is shown only for live streams, and its icon matches the stored
        // liveTypeGridList value.
        if (streamType == "live") {
            findViewById<ImageView>(R.id.iv_type)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_type)?.visibility = View.GONE
        }

        if (streamType == "live") {
            if (AppPreferences.prefs?.getBoolean("liveTypeGridList", false) == true) {
                findViewById<ImageView>(R.id.iv_type)?.setImageDrawable(getDrawable(R.drawable.ic_grid_view))
                setGridLayout(true)
            } else {
                setGridLayout(false)
                findViewById<ImageView>(R.id.iv_type)?.setImageDrawable(getDrawable(R.drawable.ic_list_view))
            }
        } else {
            // Non-live streams always use the grid layout.
            setGridLayout(true)
        }
        findViewById<ImageView>(R.id.iv_type)?.setOnClickListener(LiveGridToggleClickListener(this))
    }

    /**
     * The category selector is hidden together with the list when there is no content.
     */
    fun setContentVisible(visible: Boolean) {
        if (visible) {
            findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
            findViewById<ViewGroup>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            findViewById<ViewGroup>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.GONE
        }
    }

    /**
     * Filtering runs only when the adapter has items, has fewer than 5000 unless withOutLimit is
     * set, and has no filter in progress. For example, 6000 items with withOutLimit false are left
     * unfiltered.
     */
    fun filter2(filterText: String, isGrid: Boolean, withOutLimit: Boolean) {
        if (isGrid) {
            gridAdapter?.let { adapter ->
                if (!adapter.allStreams.isNullOrEmpty() &&
                    (adapter.allStreams.size < 5000 || withOutLimit) &&
                    !adapter.filterActive) {
                    val filter = ChannelListAdapter.ChannelFilter(adapter)
                    filter.filter(filterText)
                }
            }
        } else {
            listAdapter?.let { adapter ->
                if (!adapter.allItems.isNullOrEmpty() &&
                    (adapter.allItems.size < 5000 || withOutLimit) &&
                    !adapter.filtering) {
                    val filter = StreamAdapter.StreamFilter(adapter)
                    filter.filter(filterText)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus goes to the back button unless the screen opened in search mode, where the search
        // UI keeps it.
        if (!openedFromSearch) {
            findViewById<ImageView>(R.id.ivBack)?.requestFocus()
            findViewById<ImageView>(R.id.ivBack)?.requestFocusFromTouch()
        }
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))
    }
}
