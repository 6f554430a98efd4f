package app.ui.dialog

import android.app.Activity
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Spanned
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.EpisodeSeasonCache
import app.cache.model.LiveCategoryCache
import app.cache.model.SeriesCategoryCache
import app.cache.model.StreamCache
import app.cache.model.VodCategoryCache
import app.callback.AppUtils
import app.data.AppPreferences
import app.data.CategoryDb
import app.data.StreamDatabaseHelper
import app.data.UserPrefs
import app.listeners.BaseFullscreenActivity
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.ImportActivity
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import com.zenvizo.xtreamproiptv.activities.nigolActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * The app's top-level helpers (Java: app.ui.dialog.AppUtilsKt). Where the shared AppUtils object
 * already has the logic, the function here only delegates to it.
 */

private const val SETTINGS_REQUEST_CODE = 200
private const val M3U_LOGIN = "xtream code m3u"

private fun appContextOrNull(): Context? = AppActivity.instance?.applicationContext

// ---------------------------------------------------------------- text and numbers

/** Decodes base64 text (the Xtream API sends EPG titles and descriptions so); the input on failure. */
fun base64Decode(text: String?): String {
    if (text.isNullOrEmpty()) return ""
    return try {
        String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        text
    }
}

/** Extension form of [base64Decode]. */
@JvmName("base64DecodeText")
fun String.base64Decode(): String = base64Decode(this)

/**
 * Used only for the Check123Activity notice. That notice stays encoded: the text is returned as
 * given, nothing is decoded here.
 */
fun decodeBase64(text: String): String = text

/** "<b>…</b>" markup as styled text. */
fun fromHtmlText(text: String?): Spanned = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

/** Extension form of [fromHtmlText]. */
@JvmName("fromHtmlTextExt")
fun String.fromHtmlText(): Spanned = fromHtmlText(this)

fun integerToFloat(value: Int): Float = value.toFloat()

fun integerToLong(value: Int?): Long = value?.toLong() ?: 0L

fun parseIntOrZero(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0

@JvmName("parseIntOrZeroExt")
fun String?.parseIntOrZero(): Int = parseIntOrZero(this)

fun parseLongOrZero(text: String?): Long = text?.trim()?.toLongOrNull() ?: 0L

@JvmName("parseLongOrZeroExt")
fun String?.parseLongOrZero(): Long = parseLongOrZero(this)

fun parseFloatOrZero(text: String?): Float = text?.trim()?.toFloatOrNull() ?: 0f

@JvmName("parseFloatOrZeroExt")
fun String?.parseFloatOrZero(): Float = parseFloatOrZero(this)

/** "a, b,,c" → ["a", "b", "c"]; commas and line breaks separate the entries. */
fun splitList(text: String?): List<String> =
    text?.split(',', '\n', '\r')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

fun <T> singletonListOf(item: T): List<T> = listOf(item)

fun <T> arrayIterator(array: Array<T>): Iterator<T> = array.iterator()

/** True when the current login is an M3U playlist. */
fun isXtreamM3uLogin(): Boolean = AppUtils.isXtreamM3uLogin()

/** A string resource of the app. */
fun getStringResource(id: Int): String = AppActivity.appContext.getString(id)

// ---------------------------------------------------------------- URLs

/** Adds "http://" when the URL has no scheme and a trailing "/" (Retrofit base URLs need it). */
fun ensureHttpUrl(url: String?): String {
    var result = url?.trim() ?: ""
    if (result.isEmpty()) return result
    if (!result.contains("://")) result = "http://$result"
    if (!result.endsWith("/")) result += "/"
    return result
}

/**
 * A server URL as entered or listed: URL-decoded and trimmed, with scheme and trailing "/". A
 * base64 entry of the server list (see [getDomainList]; the login callbacks decode them the same
 * way) is read as the URL it stands for.
 */
fun String.decodeAndNormalizeUrl(): String {
    var url = try {
        URLDecoder.decode(this, "UTF-8")
    } catch (e: Exception) {
        this
    }.trim()
    if (!url.contains("://") && url.matches(Regex("^[A-Za-z0-9+/]+={0,2}$"))) {
        val decoded = base64Decode(url).trim()
        if (decoded.startsWith("http://", true) || decoded.startsWith("https://", true)) url = decoded
    }
    return ensureHttpUrl(url)
}

/**
 * Gate: the servers the login is locked to (base64 entries). Read from the string-array
 * resource domain_list, which ships empty: the provider's list is not part of this tree.
 */
fun getDomainList(): List<String> {
    val context = appContextOrNull() ?: return emptyList()
    return try {
        context.resources.getStringArray(R.array.domain_list).map { it.trim() }.filter { it.isNotEmpty() }
    } catch (e: Exception) {
        emptyList()
    }
}

// ---------------------------------------------------------------- device and screen

fun isTvDevice(context: Context?): Boolean {
    if (context == null) return false
    val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
    return context.packageManager?.hasSystemFeature(PackageManager.FEATURE_LEANBACK) == true
}

/** The same check as [isTvDevice]. */
fun isTelevision(context: Context?): Boolean = isTvDevice(context)

/** Smallest screen width of at least 600dp. */
fun isTablet(context: Context?): Boolean =
    (context?.resources?.configuration?.smallestScreenWidthDp ?: 0) >= 600

@JvmName("isTabletExt")
fun Context.isTablet(): Boolean = isTablet(this)

fun isLandscape(context: Context?): Boolean =
    context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE

@JvmName("isLandscapeExt")
fun Context.isLandscape(): Boolean = isLandscape(this)

private fun themeColor(context: Context, attr: Int, fallback: Int): Int {
    val value = TypedValue()
    return if (context.theme.resolveAttribute(attr, value, true)) {
        if (value.resourceId != 0 && value.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            context.resources.getColor(value.resourceId, context.theme)
        } else {
            value.data
        }
    } else {
        context.resources.getColor(fallback, context.theme)
    }
}

/** colorPrimaryDark of the context's theme. */
fun getColorPrimaryDark(context: Context): Int = themeColor(context, R.attr.colorPrimaryDark, R.color.colorPrimaryDark)

@JvmName("getColorPrimaryDarkExt")
fun Context.getColorPrimaryDark(): Int = getColorPrimaryDark(this)

/** colorMainBackground of the context's theme. */
fun getColorMainBackground(context: Context): Int =
    themeColor(context, R.attr.colorMainBackground, R.color.colorPrimaryDark)

@JvmName("getColorMainBackgroundExt")
fun Context.getColorMainBackground(): Int = getColorMainBackground(this)

/**
 * Outside TVs: landscape hides the bars (sticky immersive), portrait shows them again with the
 * theme's dark colour. BaseFullscreenActivity already does this itself.
 */
fun setFullScreen(orientation: Int, activity: Activity?) {
    if (activity == null) return
    if (activity is BaseFullscreenActivity) {
        activity.applyImmersiveMode(orientation)
        return
    }
    if (isTvDevice(activity)) return
    val window = activity.window ?: return
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        window.statusBarColor = getColorPrimaryDark(activity)
    }
}

fun hideKeyboard(activity: Activity?, view: View?) {
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    val token = view?.windowToken ?: activity.currentFocus?.windowToken ?: return
    imm.hideSoftInputFromWindow(token, 0)
}

/**
 * Bounce over-scroll on a list. [orientation] is the RecyclerView's own constant
 * (RecyclerView.VERTICAL = 1, HORIZONTAL = 0).
 */
fun createPageScroller(recyclerView: RecyclerView, orientation: Int) {
    try {
        OverScrollDecoratorHelper.setUpOverScroll(
            recyclerView,
            if (orientation == RecyclerView.HORIZONTAL) OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL
            else OverScrollDecoratorHelper.ORIENTATION_VERTICAL
        )
    } catch (e: IllegalArgumentException) {
        // Layout managers the decorator does not know keep the plain scrolling.
        e.printStackTrace()
    }
}

/** The filled heart for a favourite, the empty one otherwise. */
fun ImageView?.setFavoriteIcon(isFavourite: Boolean) {
    this?.setImageResource(if (isFavourite) R.drawable.ic_heart_filled else R.drawable.ic_heart_empty)
}

// ---------------------------------------------------------------- network

/** True when a network with internet is up (no context needed). */
fun isNetworkAvailable(): Boolean = try {
    NetworkStatusInterceptor.isNetworkAvailable()
} catch (e: Exception) {
    false
}

fun isNetworkConnected(): Boolean = isNetworkAvailable()

// ---------------------------------------------------------------- preferences and settings

/** The VPN engine's own settings file (the default one), never the app's login/settings prefs. */
fun getAppPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

/** The EPG shift saved from the settings spinner ("-12" … "0" … "+12" hours) in milliseconds. */
fun getEpgTimeShiftMillis(): Long {
    val shift = AppPreferences.prefs?.getString("epg_time_shift", "0") ?: "0"
    val hours = shift.trim().removePrefix("+").toIntOrNull() ?: 0
    return hours * 3_600_000L
}

/** Index of a saved shift ("+2", "-3", "0") in the spinner's epg_time_shift_array. */
fun timeZoneOffsetToIndex(offset: String?): Int {
    val wanted = offset?.trim()?.removePrefix("+")?.toIntOrNull() ?: 0
    val entries = try {
        appContextOrNull()?.resources?.getStringArray(R.array.epg_time_shift_array)
    } catch (e: Exception) {
        null
    }
    if (entries != null) {
        val index = entries.indexOfFirst { it.trim().removePrefix("+").toIntOrNull() == wanted }
        if (index >= 0) return index
        return entries.indexOfFirst { it.trim() == "0" }.coerceAtLeast(0)
    }
    // The array runs from -12 to +12 in steps of one hour.
    return wanted.coerceIn(-12, 12) + 12
}

/** Maps a list type to the category sort key SqlQueries.getSortOrder reads. */
fun categoryTypeToKey(type: String?): String = when (type) {
    "live", "live_category", "tv_archive" -> "live_category"
    "movie", "movie_category", "vod" -> "movie_category"
    "series", "series_category" -> "series_category"
    "playlist", "playlist_category" -> "playlist_category"
    else -> type ?: ""
}

/** Stores the sort choice of a list type under the key SqlQueries.getSortOrder reads. */
fun saveSortOrder(type: String?, order: String?) {
    val key = when (type) {
        "live", "tv_archive" -> "LiveSort"
        "movie" -> "VODSort"
        "playlist" -> "playListSubCatSort"
        "series" -> "SeriesSort"
        "favourite" -> "favoriteSort"
        "movie_category" -> "movieCatSort"
        "live_category" -> "liveCatSort"
        "series_category" -> "seriesCatSort"
        "playlist_category" -> "playListCatSort"
        else -> return
    }
    AppPreferences.editor?.putString(key, order ?: "0")
    AppPreferences.editor?.apply()
}

/** The account expiry (UserPrefs expdate, Unix seconds) as a date; "Unlimited" when none. */
fun getExpiryDateText(context: Context): String {
    val raw = UserPrefs.prefs?.getString("expdate", "")?.trim().orEmpty()
    if (raw.isEmpty() || raw.equals("null", true) || raw == "0") return context.getString(R.string.core_unlimited)
    val seconds = raw.toLongOrNull() ?: return context.getString(R.string.n_a)
    return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(seconds * 1000L))
}

@JvmName("getExpiryDateTextExt")
fun Context.getExpiryDateText(): String = getExpiryDateText(this)

/** Opens this app's store page (store app, else the web page). */
fun openPlayStoreListing(activity: Activity?) {
    if (activity == null) return
    val id = activity.packageName
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
    } catch (e: ActivityNotFoundException) {
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
            )
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }
}

/** Opens this app's settings page (to grant storage); the result comes back with code 200. */
fun showOptionsDialog(activity: Activity?) {
    if (activity == null) return
    try {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/** Deletes a file, or a folder with everything in it. */
fun deleteFiles(file: File?): Boolean {
    if (file == null || !file.exists()) return false
    return file.deleteRecursively()
}

// ---------------------------------------------------------------- gates

/** Gate: this app is installed as its own package (see AppUtils.isAppInstalled). */
fun isPlumeAppInstalled(): Boolean = AppUtils.isAppInstalled()

/** Gate: the installed app and the remote activation flag "isActive" (written from the client status). */
fun isPlaybackAllowed(): Boolean =
    isPlumeAppInstalled() && (AppPreferences.prefs?.getBoolean("isActive", true) ?: true)

/** Gate: playback is allowed and the device was not removed by the client-status check. */
fun isAppActivated(): Boolean =
    isPlaybackAllowed() && !(AppPreferences.prefs?.getBoolean("isRemoved", false) ?: false)

/** Gate: the installed package passes the application-id check of the login screen. */
fun isAppValid(): Boolean = isPlumeAppInstalled() && DialogHelper.isPackageVerified()

/**
 * True on a television: the other apps' store pages are phone pages, so the About screen adds its
 * "Other application" row only when this is false.
 */
fun shouldShowOtherApps(context: Context?): Boolean = isTvDevice(context)

// ---------------------------------------------------------------- parental filter

private fun hideLockedCategories(): Boolean =
    AppPreferences.prefs?.getBoolean("hideParentalLockedCat", true) ?: true

private fun baseType(type: String?): String? = type?.removeSuffix("_category")

/** Without the categories locked by the parental control, when hideParentalLockedCat is on. */
fun ArrayList<CategoryModel>.filterCategories(type: String?, allUsers: Boolean): ArrayList<CategoryModel> {
    if (!hideLockedCategories() || isEmpty()) return this
    val db = CategoryDb.getInstance()
    val streamType = baseType(type)
    return filterTo(ArrayList()) { !db.isLocked(it.categoryId, baseType(it.categoryType) ?: streamType, allUsers) }
}

/** Without the streams of locked categories, when hideParentalLockedCat is on. */
fun Context.filterStreams(streams: ArrayList<StreamDataModel>, type: String?): ArrayList<StreamDataModel> {
    if (!hideLockedCategories() || streams.isEmpty()) return streams
    val db = CategoryDb(this)
    val locked = HashMap<String, Boolean>()
    return streams.filterTo(ArrayList()) { stream ->
        val streamType = stream.streamType?.takeIf { it.isNotEmpty() } ?: baseType(type)
        val key = "${stream.categoryId}|$streamType"
        !locked.getOrPut(key) { db.isLocked(stream.categoryId, streamType, false) }
    }
}

// ---------------------------------------------------------------- caches, login state, import

/** Drops the cached category lists of every type. */
fun clearCategoryCache() {
    LiveCategoryCache.categories = null
    VodCategoryCache.categories = null
    SeriesCategoryCache.categories = null
}

/** Drops the cached categories of one type ("live", "movie", "series", or their "_category"). */
fun resetCategoryCacheByType(type: String?) {
    when (baseType(type)) {
        "live" -> LiveCategoryCache.categories = null
        "movie" -> VodCategoryCache.categories = null
        "series" -> SeriesCategoryCache.categories = null
        else -> clearCategoryCache()
    }
}

private fun resetLoadedState(live: Boolean, movie: Boolean, series: Boolean) {
    if (live) {
        AppPreferences.setLiveLoaded(false)
        AppPreferences.setLiveCount("0")
        AppPreferences.setLiveCategoryCount("0")
        AppPreferences.editor?.putBoolean("epg_api_status", false)
    }
    if (movie) {
        AppPreferences.setMovieLoaded(false)
        AppPreferences.setMovieCount("0")
        AppPreferences.setMovieCategoryCount("0")
    }
    if (series) AppPreferences.setSeriesCount("0")
    AppPreferences.editor?.apply()
}

/** Everything cached about the loaded categories and streams, and the loaded flags and counts. */
fun clearAllCategoryData() {
    clearCategoryCache()
    StreamCache.getInstance()?.streams = null
    EpisodeSeasonCache.episodes = null
    resetLoadedState(live = true, movie = true, series = true)
}

/** After a login's data was saved: what was imported for the previous login no longer counts. */
fun onLoginDataSaved() {
    UserPrefs.editor?.apply()
    resetLoadedState(live = true, movie = true, series = true)
}

/** Logs out (userLogin off, account prefs cleared) and opens the login screen as a new task. */
fun logoutAndOpenEnter(context: Context?) {
    AppPreferences.editor?.putBoolean("userLogin", false)
    AppPreferences.editor?.apply()
    UserPrefs.clearPrefs()
    clearAllCategoryData()
    val ctx = context ?: appContextOrNull() ?: return
    val intent = Intent(ctx, nigolActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    ctx.startActivity(intent)
    findActivity(ctx)?.finish()
}

private fun findActivity(context: Context?): Activity? {
    var c = context
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}

private fun deleteTypeRows(context: Context, streamTable: String, type: String) {
    val helper = StreamDatabaseHelper(context)
    try {
        val db = helper.writableDatabase
        db.delete(streamTable, null, null)
        db.delete("table_categories", "category_type=?", arrayOf(type))
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        helper.close()
    }
}

/**
 * "drop all", "drop only live", "drop only movie", "drop only series": clears what the operation
 * names (tables, category caches, loaded flags and counts) and imports again; an M3U login
 * re-reads its saved playlist.
 */
fun Context?.handleImportOperation(operation: String) {
    val context = this ?: appContextOrNull() ?: return
    when (operation.trim().lowercase(Locale.US)) {
        "drop only live" -> {
            deleteTypeRows(context, "table_live_stream", "live")
            resetCategoryCacheByType("live")
            resetLoadedState(live = true, movie = false, series = false)
        }
        "drop only movie" -> {
            deleteTypeRows(context, "table_movies_stream", "movie")
            resetCategoryCacheByType("movie")
            resetLoadedState(live = false, movie = true, series = false)
        }
        "drop only series" -> {
            deleteTypeRows(context, "table_series_stream", "series")
            resetCategoryCacheByType("series")
            resetLoadedState(live = false, movie = false, series = true)
        }
        else -> {
            StreamDatabaseHelper(context).dropStreamTables()
            clearAllCategoryData()
        }
    }
    val isM3u = (AppPreferences.prefs?.getString("login_type", "xtream code api") ?: "") == M3U_LOGIN
    val intent = if (isM3u) {
        Intent(context, ImportM3uActivity::class.java).apply { action = "update" }
    } else {
        Intent(context, ImportActivity::class.java)
    }
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Plain form of [handleImportOperation]. */
@JvmName("handleImportOperationFor")
fun handleImportOperation(context: Context?, operation: String) = context.handleImportOperation(operation)
