/*
 * Builds the category lists that screens show for live, movie, series and playlist content, and
 * loads the streams for a chosen category, publishing each result through LiveData. loadCategories
 * first tries the in-memory category cache for the type. On a miss, it fetches categories from the
 * repository, keeps only those with streams unless counts are hidden, and adds synthetic rows with
 * negative ids: -2 uncategorised, -3 favourites, -4 recently watched, -1 all. The three caches are
 * filled for later calls. loadStreamData takes those same ids back and sends -4 and -3 to their
 * own repository queries.
 */
package app.progress

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.model.LiveCategoryCache
import app.cache.model.SeriesCategoryCache
import app.cache.model.VodCategoryCache
import app.data.AppPreferences
import app.data.RecentWatchDatabase
import app.database.StreamRepository
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The repository supplies stream counts, category and entry queries, and stream loads, and every
 * method here runs its work in viewModelScope on the main dispatcher.
 */
class StreamCatViewModel(var repository: StreamRepository) : ViewModel() {
    /**
     * Null means there is no category to show: nothing was left after filtering, or the load
     * failed.
     */
    val categories = MutableLiveData<ArrayList<CategoryModel>?>()
    val streamData = MutableLiveData<ArrayList<StreamDataModel>>()

    val recentlyAddedMovies = MutableLiveData<ArrayList<StreamDataModel>>()
    val recentlyAddedSeries = MutableLiveData<ArrayList<StreamDataModel>>()
    val recentWatchMovies = MutableLiveData<ArrayList<StreamDataModel>>()
    val recentWatchSeries = MutableLiveData<ArrayList<StreamDataModel>>()

    init {
        // Created without being kept anywhere
        MutableLiveData<ArrayList<StreamDataModel>>()
    }

    val backdropStreams = MutableLiveData<ArrayList<StreamDataModel>>()
    /**
     * Set only by loadPlaylist, to the playlist categories that have entries.
     */
    val playlistCategories = MutableLiveData<ArrayList<CategoryModel>>()

    /**
     * The label texts are passed in rather than looked up here, so each synthetic row shows
     * whatever caption the caller supplies.
     */
    fun loadCategories(
        type: String, unCategoryText: String, recentWatchText: String, favouriteText: String,
        allText: String
    ) {
        // This try covers only the cache lookup and the launch, because an exception thrown inside
        // the launched coroutine is not caught by it.
        try {
            val catLists: ArrayList<CategoryModel>? = when (type) {
                "live" -> LiveCategoryCache.categories
                "movie" -> VodCategoryCache.categories
                "series" -> SeriesCategoryCache.categories
                else -> null
            }
            // On a non-empty cache hit, categories is set synchronously and no query runs, so
            // preference changes take effect only after the cache has been replaced.
            if (catLists != null && catLists.isNotEmpty()) {
                categories.value = catLists
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    val sharedPreferences = AppPreferences.sharedPreferences
                    val categoryList = arrayListOf<CategoryModel>()
                    val cats = StreamRepository().loadCategories(type.toString(), type.toString())
                    val hideCounts =
                        sharedPreferences?.getBoolean("hideItemCounts", false) ?: false
                    // With counts hidden, every fetched category is kept and its sortOrder is left
                    // untouched. Otherwise a category with 12 streams gets sortOrder 12 and is
                    // kept, while one with 0 streams is dropped, so sortOrder ends up holding a
                    // count.
                    if (hideCounts) categoryList.addAll(cats) else {
                        cats.forEach {
                            val count =
                                repository.countStreams(it.categoryId, type.toString(), type)
                            if (count > 0) {
                                it.sortOrder = count;
                                categoryList.add(it)
                            }
                        }
                    }
                    var hideUnCat = false
                    var hideRecent = false
                    var hideFav = false
                    // Each flag defaults to false when the preference or the preferences object is
                    // missing. Types other than the four named here, such as live_category, hide
                    // all three synthetic rows.
                    when (type) {
                        "live" -> {
                            hideUnCat = sharedPreferences?.getBoolean(
                                "hideUnCategoryLiveEnable",
                                false
                            ) ?: false
                            hideRecent = sharedPreferences?.getBoolean(
                                "hideRecentWatchLive",
                                false
                            ) ?: false
                            hideFav =
                                sharedPreferences?.getBoolean("hideFavLive", false)
                                    ?: false
                        }
                        "movie" -> {
                            hideUnCat = sharedPreferences?.getBoolean(
                                "hideUnCategoryMovieEnable",
                                false
                            ) ?: false
                            hideRecent = sharedPreferences?.getBoolean(
                                "hideRecentWatchMovie",
                                false
                            ) ?: false
                            hideFav =
                                sharedPreferences?.getBoolean("hideFavMovie", false)
                                    ?: false
                        }
                        "series" -> {
                            hideUnCat = sharedPreferences?.getBoolean(
                                "hideUnCategorySeriesEnable",
                                false
                            ) ?: false
                            hideRecent = sharedPreferences?.getBoolean(
                                "hideRecentWatchSeries",
                                false
                            ) ?: false
                            hideFav = sharedPreferences?.getBoolean("hideFavSeries", false)
                                ?: false
                        }
                        "playlist" -> {
                            hideUnCat = false
                        }
                        else -> {
                            hideUnCat = true
                            hideRecent = true
                            hideFav = true
                        }
                    }
                    // The uncategorised row is appended last and appears only when streams exist
                    // under id -2 for this type.
                    if (!hideUnCat) {
                        val count = repository.countStreams("-2", type, type)
                        if (count > 0) {
                            val unCategoryModel = CategoryModel()
                            unCategoryModel.categoryName = unCategoryText
                            unCategoryModel.sortOrder = count
                            unCategoryModel.categoryId = "-2"
                            categoryList.add(unCategoryModel)
                        }
                    }
                    // This emptiness check runs before the favourites and recent rows are
                    // considered, so a type with no real or uncategorised categories posts null
                    // even if it has favourites or watch history.
                    if (categoryList.isEmpty()) {
                        categories.value = null
                        return@launch
                    }
                    // Favourites are counted in the favourite table for this type and inserted at
                    // index 0, ahead of the real categories.
                    if (type == "series" || type == "live_category" || type == "live" || type == "movie") {
                        if (!hideFav) {
                            val count =
                                repository.countStreams("-3", "favourite", type)
                            if (count > 0) {
                                val favouriteModel = CategoryModel()
                                favouriteModel.categoryName = favouriteText
                                favouriteModel.sortOrder = count
                                favouriteModel.categoryId = "-3"
                                categoryList.add(0, favouriteModel)
                            }
                        }
                    }
                    // The recent row is inserted at index 0 after favourites, which pushes
                    // favourites to index 1.
                    if (type == "live" || type == "movie" || type == "series") {
                        if (!hideRecent) {
                            var count: Int
                            val db = RecentWatchDatabase.getInstance()
                            val database = db.readableDatabase
                            // Recent-watch rows are matched by the stored userId, which falls back
                            // to -1 when the preference or the preferences object is missing.
                            val s = AppPreferences.sharedPreferences?.getString("userId", "-1") ?: "-1"
                            val query =
                                "SELECT *FROM table_recent_watches WHERE userid=? AND stream_type=?"
                            var cursor: Cursor? = null
                            // The row count of the matching query is the recent-watch count, and
                            // any query error counts as 0 so that the row is skipped rather than
                            // the load failing.
                            try {
                                cursor = database.rawQuery(query, arrayOf(s, type))
                                cursor?.moveToFirst()
                                count = cursor?.count ?: 0
                            } catch (e: Exception) {
                                e.printStackTrace()
                                count = 0
                            } finally {
                                cursor?.close()
                                db.closeDatabase()
                            }
                            if (count > 0) {
                                val recentWatchModel = CategoryModel()
                                recentWatchModel.categoryName = recentWatchText
                                recentWatchModel.sortOrder = count
                                recentWatchModel.categoryId = "-4"
                                categoryList.add(0, recentWatchModel)
                            }
                        }
                    }
                    // The All row gets id -1, and its sortOrder is filled with the total stream
                    // count only in the live, movie and series branches.
                    val allCategoryModel = CategoryModel()
                    allCategoryModel.categoryName = allText
                    allCategoryModel.categoryId = "-1"
                    // Both playlist types add no All row. For live, movie and series the row is
                    // added only when the hideAll preference exists and is explicitly false, since
                    // it defaults to true. Any other type always gets the row.
                    when (type) {
                        "playlist_category" -> {
                        }
                        "playlist" -> {
                        }
                        "live" -> {
                            // The cache is assigned the same list object that is then given the
                            // All row. A full live list therefore runs All, Recent, Favourites,
                            // the categories, then Uncategorised.
                            LiveCategoryCache.categories = categoryList
                            if (sharedPreferences != null && !sharedPreferences.getBoolean("hideAllLiveCat", true)) {
                                allCategoryModel.sortOrder =
                                    repository.countStreams(
                                        "-1",
                                        type,
                                        type
                                    )
                                categoryList.add(0, allCategoryModel)
                            }
                        }
                        "movie" -> {
                            VodCategoryCache.categories = categoryList
                            if (sharedPreferences != null && !sharedPreferences.getBoolean("hideAllMovieCat", true)) {
                                allCategoryModel.sortOrder =
                                    repository.countStreams(
                                        "-1",
                                        type,
                                        type
                                    )
                                categoryList.add(0, allCategoryModel)
                            }
                        }
                        "series" -> {
                            SeriesCategoryCache.categories = categoryList
                            if (sharedPreferences != null && !sharedPreferences.getBoolean("hideAllSeriesCat", true)) {
                                allCategoryModel.sortOrder =
                                    repository.countStreams(
                                        "-1",
                                        type,
                                        type
                                    )
                                categoryList.add(0, allCategoryModel)
                            }
                        }
                        else -> categoryList.add(0, allCategoryModel)
                    }
                    // This is set on the main dispatcher, so observers receive the list directly.
                    categories.value = categoryList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace(); categories.value = null
        }
    }


    /**
     * Lists all playlist categories and keeps those for which queryEntries reports entries, and it
     * publishes the result even when it is empty.
     */
    fun loadPlaylist() {
        viewModelScope.launch(Dispatchers.Main) {
            val rCategories: java.util.ArrayList<CategoryModel> =
                ArrayList<CategoryModel>()
            val cat = repository.loadCategories("playlist_category", "all")
            cat.forEach {
                val result = repository.queryEntries(it.categoryId, "playlist", "playlist")
                if (result) {
                    rCategories.add(it)
                }
            }
            playlistCategories.value = rCategories
        }
    }

    /**
     * Live categories for the channel switcher, with the uncategorised and favourites rows under
     * the given titles (LiveCategoryFetchJob), posted to categories.
     */
    fun getLiveCategories(unCategoryText: String, favouriteText: String) {
        val job = LiveCategoryFetchJob(this, unCategoryText, favouriteText)
        viewModelScope.launch(Dispatchers.Main) { job() }
    }

    /**
     * catId uses the ids produced by loadCategories. -4 loads the user's recently watched items
     * for the type, -3 loads favourites, and any other value, including null, is passed to
     * queryStreams with categoryType.
     */
    fun loadStreamData(type: String, catId: String?, categoryType: String) {
        viewModelScope.launch(Dispatchers.Main) {

            val streamdata = when {
                catId == "-4" -> repository.fetchUserData(type);
                catId == "-3" -> repository.queryStreams(catId, "favourite", type)
                else -> repository.queryStreams(catId, type, categoryType)
            }
            // Each call replaces the previous value, so when calls overlap the last one to finish
            // wins.
            streamData.value = streamdata;
        }
    }
}
