package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.callback.AppUtils
import app.callbacks.LoadListener
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.listeners.BackdropResponseHandler
import app.listeners.BaseFullscreenActivity
import app.ui.dialog.CategoryCallback
import app.ui.dialog.PlayerApiService
import app.ui.dialog.PlaylistCallback
import app.ui.dialog.RetrofitClient
import app.ui.dialog.SeriesListCallback
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Imports the Xtream-Codes data of the logged-in account (UserPrefs url/username/password) into
 * StreamDatabaseHelper: live, movie and series categories and streams, one request after the
 * other, then opens the dashboard. Started after a login, and by the splash with the action
 * "already data loaded", in which case stored data is used as it is while the loaded flags hold.
 */
class ImportActivity : BaseFullscreenActivity(), LoadListener {

    private val loader: StreamDatabaseHelper by lazy { StreamDatabaseHelper(this) }
    private var api: PlayerApiService? = null
    private var username: String = ""
    private var password: String = ""

    /** Requests in the order they run: categories, then streams, for live, movie and series. */
    private var steps = arrayOf(
        "get_live_categories", "get_live_streams",
        "get_vod_categories", "get_vod_streams",
        "get_series_categories", "get_series"
    )
    private var step = 0
    private val counts = HashMap<String, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        super.onCreate(savedInstanceState)
        AppUtils.applyAppTheme(this)
        setContentView(R.layout.activity_import)

        findViewById<LinearLayout>(R.id.llStatus)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_EPG)?.visibility = View.GONE
        hideLayout(findViewById<RelativeLayout>(R.id.rl_ads))

        // The splash's daily refresh (setting "autoDataUpdateEnable") clears the loaded flags: import again then.
        if (intent.action == "already data loaded" && hasStoredData() && (AppPreferences.isLiveLoaded() || AppPreferences.isMovieLoaded())) {
            openDashboard()
            return
        }

        val url = UserPrefs.prefs?.getString("url", "") ?: ""
        username = UserPrefs.prefs?.getString("username", "") ?: ""
        password = UserPrefs.prefs?.getString("password", "") ?: ""
        api = try {
            RetrofitClient.createApiService(url)
        } catch (e: Exception) {
            null
        }
        if (api == null) {
            Toast.makeText(this, getString(R.string.import_failed), Toast.LENGTH_LONG).show()
            openDashboard()
            return
        }

        // "drop only live/movie/series" (the refresh dialog, which already cleared that type) imports that type alone.
        val only = intent.action?.takeIf { it.startsWith("drop only ") }?.removePrefix("drop only ")
        if (only != null) steps = steps.filter { typeOf(it) == only }.toTypedArray()
        // Old rows are dropped first, so a new import does not add duplicates to the old ones.
        else loader.dropStreamTables()
        runStep()
    }

    /** True when categories were imported before for the current login. */
    private fun hasStoredData(): Boolean {
        return try {
            val db = loader.readableDatabase
            val cursor = db.rawQuery("SELECT COUNT(*) FROM table_categories", null)
            val count = if (cursor.moveToFirst()) cursor.getInt(0) else 0
            cursor.close()
            count > 0
        } catch (e: Exception) {
            false
        }
    }

    private fun runStep() {
        if (isFinishing) return
        if (step >= steps.size) {
            finishImport()
            return
        }
        val action = steps[step]
        findViewById<TextView>(R.id.tvLoading)?.text = getString(statusText(action))
        when (action) {
            "get_live_categories", "get_vod_categories", "get_series_categories" ->
                api?.getCategories(username, password, action)?.enqueue(CategoryCallback(this, action))
                    ?: onError(action)
            "get_series" ->
                api?.getAccountInfo(username, password, action)?.enqueue(SeriesListCallback(this, action))
                    ?: onError(action)
            else ->
                api?.getStreams(username, password, action)?.enqueue(PlaylistCallback(this, action))
                    ?: onError(action)
        }
    }

    private fun statusText(action: String): Int = when (action) {
        "get_live_categories" -> R.string.loading_live_categories
        "get_live_streams" -> R.string.loading_live_channels
        "get_vod_categories" -> R.string.loading_movie_categories
        "get_vod_streams" -> R.string.loading_movies
        "get_series_categories" -> R.string.loading_series_categories
        else -> R.string.loading_series
    }

    private fun typeOf(action: String): String = when {
        action.contains("live") -> "live"
        action.contains("vod") -> "movie"
        else -> "series"
    }

    override fun onCategoriesLoaded(categories: ArrayList<CategoryModel>?, categoryType: String) {
        val list: List<CategoryModel> = categories ?: emptyList()
        val type = typeOf(categoryType)
        list.forEach { it.categoryType = type }
        loader.insertCategories(list, type, false)
        counts[categoryType] = list.size
        next(categoryType)
    }

    override fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, categoryId: String) {
        val list = streams ?: ArrayList()
        val type = typeOf(categoryId)
        loader.insertStreams(list, type, false)
        if (type == "movie") {
            // The movie list also feeds the backdrop table the home screen pages through.
            BackdropResponseHandler(this, list).handle()
        }
        counts[categoryId] = list.size
        next(categoryId)
    }

    override fun onError(error: String) {
        // A failed request leaves that part empty; the next one still runs.
        counts[error] = 0
        next(error)
    }

    private fun next(action: String) {
        runOnUiThread {
            if (step < steps.size && steps[step] == action) step++
            runStep()
        }
    }

    private fun finishImport() {
        val live = counts["get_live_streams"] ?: 0
        val movie = counts["get_vod_streams"] ?: 0
        val series = counts["get_series"] ?: 0
        if ("get_live_streams" in counts) {
            AppPreferences.setLiveLoaded(live > 0)
            AppPreferences.setLiveCount(live.toString())
            AppPreferences.setLiveCategoryCount((counts["get_live_categories"] ?: 0).toString())
        }
        if ("get_vod_streams" in counts) {
            AppPreferences.setMovieLoaded(movie > 0)
            AppPreferences.setMovieCount(movie.toString())
            AppPreferences.setMovieCategoryCount((counts["get_vod_categories"] ?: 0).toString())
        }
        if ("get_series" in counts) AppPreferences.setSeriesCount(series.toString())
        // The splash compares this day with today to run the daily refresh.
        AppPreferences.editor?.putString("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
        AppPreferences.editor?.apply()
        if (live + movie + series == 0) {
            Toast.makeText(this, getString(R.string.import_failed), Toast.LENGTH_LONG).show()
        }
        openDashboard()
    }

    private fun openDashboard() {
        val intent = Intent(this, DashboardActivity::class.java)
        intent.action = "already data loaded"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
