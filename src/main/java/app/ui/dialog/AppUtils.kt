@file:JvmName("AppUtilsKt")

package app.ui.dialog

import android.app.Activity
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.LiveCategoryCache
import app.cache.model.SeriesCategoryCache
import app.cache.model.VodCategoryCache
import app.data.AppPreferences
import app.data.CategoryDb
import app.data.StreamDatabaseHelper
import app.data.SqlQueries
import app.data.UserPrefs
import app.listeners.BaseFullscreenActivity
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.ImportActivity
import com.zenvizo.xtreamproiptv.activities.ImportM3uActivity
import com.zenvizo.xtreamproiptv.activities.LoginActivity
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ------------------------------------------------------------------ window and device

/**
 * Fullscreen handling by orientation: landscape hides the bars (sticky immersive), any other
 * orientation shows them with the theme's dark primary colour. TV devices are left alone.
 */
@Suppress("DEPRECATION")
fun setFullScreen(orientation: Int, activity: Activity) {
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
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        window.statusBarColor = getColorPrimaryDark(activity)
    }
}

/** True on a TV (television UI mode or leanback). */
fun isTvDevice(context: Context?): Boolean {
    context ?: return false
    val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
    return context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
}

/** The same check under the name some screens use. */
fun isTelevision(context: Context?): Boolean = isTvDevice(context)

/** True while the screen is in landscape. */
fun Context.isLandscape(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

@JvmName("isLandscapeOf")
fun isLandscape(context: Context?): Boolean = context?.isLandscape() ?: false

/** The same check under the name DialogHelper uses. */
fun Context.isLandScapeMode(): Boolean = isLandscape()

/** True on a screen at least 600dp wide in its smallest dimension. */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

@JvmName("isTabletOf")
fun isTablet(context: Context?): Boolean = context?.isTablet() ?: false

private fun Context.themeColor(attr: Int, fallback: Int): Int {
    val value = TypedValue()
    return if (theme.resolveAttribute(attr, value, true)) {
        if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
    } else {
        ContextCompat.getColor(this, fallback)
    }
}

/** colorPrimaryDark of the current theme. */
fun Context.getColorPrimaryDark(): Int = themeColor(R.attr.colorPrimaryDark, R.color.colorPrimaryDark)

@JvmName("getColorPrimaryDarkOf")
fun getColorPrimaryDark(context: Context): Int = context.getColorPrimaryDark()

/** The screen background colour of the current theme. */
fun getColorMainBackground(context: Context): Int =
    context.themeColor(R.attr.colorMainBackground, R.color.colorPrimaryDark)

/** Hides the soft keyboard opened for the view. */
fun hideKeyboard(activity: Activity?, view: View?) {
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    val token = (view ?: activity.currentFocus)?.windowToken ?: return
    imm.hideSoftInputFromWindow(token, 0)
}

/**
 * Bounce over-scroll on a list (overscroll-decor; app/recycler/RecyclerScrollEdges is its adapter).
 * [orientation] is the RecyclerView constant: VERTICAL (1) or HORIZONTAL (0).
 */
fun createPageScroller(recyclerView: RecyclerView?, orientation: Int) {
    recyclerView ?: return
    try {
        OverScrollDecoratorHelper.setUpOverScroll(
            recyclerView,
            if (orientation == RecyclerView.HORIZONTAL) OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL
            else OverScrollDecoratorHelper.ORIENTATION_VERTICAL
        )
    } catch (e: IllegalArgumentException) {
        // A layout manager the decorator does not know keeps plain scrolling.
        e.printStackTrace()
    }
}

// ------------------------------------------------------------------ network

/** True when an active network with internet access exists. */
fun isNetworkConnected(): Boolean {
    val context = AppActivity.instance?.applicationContext ?: return false
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return try {
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    } catch (e: Exception) {
        false
    }
}

/** The same check under the name the login screens use. */
fun isNetworkAvailable(): Boolean = isNetworkConnected()

// ------------------------------------------------------------------ preferences and strings

/**
 * The VPN engine's settings file (the default preferences, where it keeps "lastConnectedProfile").
 * VelbevelVPN clears this file on every connect, so it must never be the app's login/settings
 * file (AppPreferences).
 */
fun getAppPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

/** A string of the app's resources. */
fun getStringResource(id: Int): String = AppActivity.getAppContext().getString(id)

/** True when the current login is an M3U playlist. */
fun isXtreamM3uLogin(): Boolean = app.callback.AppUtils.isXtreamM3uLogin()

/** The "epg_time_shift" setting (hours, e.g. "+2", "-1.5") in ms. */
fun getEpgTimeShiftMillis(): Long {
    val shift = AppPreferences.prefs?.getString("epg_time_shift", "0") ?: "0"
    val hours = shift.trim().removePrefix("+").toDoubleOrNull() ?: 0.0
    return (hours * 3_600_000L).toLong()
}

/** Index of a shift value in R.array.epg_time_shift_array ("-12" … "0" … "+12", one per hour). */
fun timeZoneOffsetToIndex(offset: String?): Int {
    val hours = offset?.trim()?.removePrefix("+")?.toDoubleOrNull()?.toInt() ?: 0
    return (hours.coerceIn(-12, 12) + 12)
}

/** Writes the sort code for a list type under the key SqlQueries.getSortOrder reads. */
fun saveSortOrder(type: String, order: String) {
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
    AppPreferences.editor?.putString(key, order)
    AppPreferences.editor?.apply()
}

/** The category sort key of a list type ("movie" → "movie_category"; "*_category" unchanged). */
fun categoryTypeToKey(type: String?): String = when {
    type == null -> "movie_category"
    type.endsWith("_category") -> type
    else -> type + "_category"
}

/** The account expiry date of the Xtream login (epoch seconds), or "Unlimited". */
fun Context.getExpiryDateText(): String {
    val exp = UserPrefs.prefs?.getString("expdate", "") ?: ""
    val seconds = exp.toLongOrNull()
    if (exp.isEmpty() || exp == "null" || seconds == null || seconds <= 0L) return getString(R.string.core_unlimited)
    return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(seconds * 1000L))
}

@JvmName("getExpiryDateTextOf")
fun getExpiryDateText(context: Context): String = context.getExpiryDateText()

// ------------------------------------------------------------------ text and numbers

fun String?.parseIntOrZero(): Int = this?.trim()?.toIntOrNull() ?: (this?.trim()?.toDoubleOrNull()?.toInt() ?: 0)

@JvmName("parseIntOrZeroOf")
fun parseIntOrZero(value: String?): Int = value.parseIntOrZero()

fun parseLongOrZero(value: String?): Long = value?.trim()?.toLongOrNull() ?: 0L

fun parseNumber(value: String?): Int = value.parseIntOrZero()

fun String?.parseFloatOrZero(): Float = this?.trim()?.toFloatOrNull() ?: 0f

fun integerToFloat(value: Int): Float = value.toFloat()

fun integerToLong(value: Int?): Long = value?.toLong() ?: 0L

/**
 * CheckFailedActivity's notice stays encoded as the first commit has it: this gives the text back as
 * it is and decodes nothing.
 */
fun decodeBase64(text: String): String = text

/** HTML text as styled text. */
@Suppress("DEPRECATION")
fun String?.fromHtmlText(): CharSequence =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(this ?: "", Html.FROM_HTML_MODE_LEGACY)
    else Html.fromHtml(this ?: "")

@JvmName("fromHtmlTextOf")
fun fromHtmlText(text: String?): CharSequence = text.fromHtmlText()

/** Base64 text (as Xtream EPG titles arrive) decoded to UTF-8; undecodable text is returned as is. */
fun String?.base64Decode(): String {
    if (this.isNullOrEmpty()) return ""
    return try {
        String(Base64.decode(this, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        this
    }
}

@JvmName("base64DecodeOf")
fun base64Decode(text: String?): String = text.base64Decode()

/** Prefixes "http://" when the URL has no scheme and ends it with "/". */
fun ensureHttpUrl(url: String?): String {
    var result = url?.trim() ?: return ""
    if (result.isEmpty()) return result
    if (!result.startsWith("http://", true) && !result.startsWith("https://", true)) result = "http://$result"
    if (!result.endsWith("/")) result += "/"
    return result
}

/**
 * A server URL as typed: URL-decoded, with scheme, and ending in "/". An entry of the server list
 * ([getDomainList], base64 as the login callbacks decode it) is read as the URL it stands for.
 */
fun String.decodeAndNormalizeUrl(): String {
    var decoded = try { URLDecoder.decode(trim(), "UTF-8") } catch (e: Exception) { trim() }.trim()
    if (!decoded.contains("://") && decoded.matches(Regex("^[A-Za-z0-9+/]{4,}={0,2}$"))) {
        val url = decoded.base64Decode().trim()
        if (url.startsWith("http://", true) || url.startsWith("https://", true)) decoded = url
    }
    return ensureHttpUrl(decoded)
}

/** The server-URL field split into its URLs (comma, semicolon, space or new line), blanks dropped. */
fun splitList(text: String?): List<String> =
    text?.split(',', ';', '\n', ' ')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

/** Sorts the list in place. */
fun <T> ArrayList<T>.sortWithComparator(comparator: Comparator<in T>) {
    sortWith(comparator)
}

@JvmName("sortListWithComparator")
fun <T> sortWithComparator(list: ArrayList<T>?, comparator: Comparator<in T>) {
    list?.sortWith(comparator)
}

fun <T> singletonListOf(item: T): List<T> = listOf(item)

fun <T> arrayIterator(array: Array<T>): Iterator<T> = array.iterator()

// ------------------------------------------------------------------ favourites icon

/** The filled heart for a favourite, the outline otherwise. */
fun ImageView?.setFavoriteIcon(isFavourite: Boolean) {
    this ?: return
    setImageResource(if (isFavourite) R.drawable.core_heart_filled else R.drawable.core_heart_outline)
}

@JvmName("setFavoriteIconOf")
fun setFavoriteIcon(imageView: ImageView?, isFavourite: Boolean) = imageView.setFavoriteIcon(isFavourite)

// ------------------------------------------------------------------ caches and data

/** Forgets the built category lists of one stream type. */
fun resetCategoryCacheByType(type: String?) {
    when (type?.removeSuffix("_category")) {
        "live" -> LiveCategoryCache.categories = null
        "series" -> SeriesCategoryCache.categories = null
        else -> VodCategoryCache.categories = null
    }
}

/** Forgets every built category list. */
fun clearCategoryCache() {
    LiveCategoryCache.categories = null
    VodCategoryCache.categories = null
    SeriesCategoryCache.categories = null
}

/** Forgets the category lists and the import state before another user's data is loaded. */
fun clearAllCategoryData() {
    clearCategoryCache()
    AppPreferences.setLiveLoaded(false)
    AppPreferences.setMovieLoaded(false)
    AppPreferences.setLiveCount("0")
    AppPreferences.setMovieCount("0")
    AppPreferences.setSeriesCount("0")
    AppPreferences.setLiveCategoryCount("0")
    AppPreferences.setMovieCategoryCount("0")
}

/** After an Xtream login is stored: the next start imports fresh data. */
fun onLoginDataSaved() {
    clearAllCategoryData()
    AppPreferences.editor?.putString("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
    AppPreferences.editor?.putBoolean("epg_api_status", false)
    AppPreferences.editor?.apply()
}

/** Deletes a file or a folder with its content. */
fun deleteFiles(file: File?): Boolean {
    file ?: return false
    return file.deleteRecursively()
}

/**
 * Refresh: "drop all" removes every downloaded stream and category; "drop only live" / "movie" /
 * "series" removes those of one type for the current user. Then the import runs again.
 */
fun Context?.handleImportOperation(operation: String) {
    val context = this ?: return
    val op = operation.trim()
    val db = StreamDatabaseHelper(context)
    val type = when (op) {
        "drop only live" -> "live"
        "drop only movie" -> "movie"
        "drop only series" -> "series"
        else -> null
    }
    if (type == null) {
        db.dropStreamTables()
        clearAllCategoryData()
    } else {
        val userId = AppPreferences.prefs?.getString("userId", "-1") ?: "-1"
        try {
            val sql = db.writableDatabase
            sql.delete(SqlQueries.getTableName(type), "userid=?", arrayOf(userId))
            sql.delete("table_categories", "category_type=?", arrayOf(type))
            // The movie import refills the home screen's backdrops too.
            if (type == "movie") sql.delete("table_back_drop", "userid=?", arrayOf(userId))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.close()
        }
        resetCategoryCacheByType(type)
        when (type) {
            "live" -> {
                AppPreferences.setLiveLoaded(false)
                AppPreferences.setLiveCount("0")
                AppPreferences.setLiveCategoryCount("0")
            }
            "movie" -> {
                AppPreferences.setMovieLoaded(false)
                AppPreferences.setMovieCount("0")
                AppPreferences.setMovieCategoryCount("0")
            }
            else -> AppPreferences.setSeriesCount("0")
        }
    }
    val target = if (isXtreamM3uLogin()) ImportM3uActivity::class.java else ImportActivity::class.java
    val intent = Intent(context, target)
    intent.action = op
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
    if (context is Activity) context.finish()
}

// ------------------------------------------------------------------ stream filters

/**
 * Ids of the categories of [type] ("live", "movie", "series") the current profile has locked,
 * when "hideParentalLockedCat" is on (default on, as the settings screen shows it).
 */
private fun parentalLockedIds(context: Context, type: String): Set<String> {
    if (AppPreferences.prefs?.getBoolean("hideParentalLockedCat", true) == false) return emptySet()
    return try {
        CategoryDb(context).getCategories(type, false)?.mapNotNull { it.categoryId }?.toHashSet() ?: emptySet()
    } catch (e: Exception) {
        e.printStackTrace()
        emptySet()
    }
}

/** Streams the user may see: with "hideParentalLockedCat" on, those of locked categories go. */
fun Context.filterStreams(list: ArrayList<StreamDataModel>, type: String): ArrayList<StreamDataModel> {
    val locked = parentalLockedIds(this, type.removeSuffix("_category"))
    if (locked.isEmpty()) return list
    return ArrayList(list.filter { it.categoryId == null || it.categoryId !in locked })
}

@JvmName("filterStreamsOf")
fun filterStreams(context: Context, list: ArrayList<StreamDataModel>, type: String): ArrayList<StreamDataModel> =
    context.filterStreams(list, type)

/** Categories the user may see, by the same rule. */
fun ArrayList<CategoryModel>.filterCategories(type: String, includeLocked: Boolean): ArrayList<CategoryModel> {
    if (includeLocked) return this
    val context = AppActivity.instance?.applicationContext ?: return this
    val locked = parentalLockedIds(context, type.removeSuffix("_category"))
    if (locked.isEmpty()) return this
    return ArrayList(filter { it.categoryId == null || it.categoryId !in locked })
}

@JvmName("filterCategoriesOf")
fun filterCategories(list: ArrayList<CategoryModel>, type: String, includeLocked: Boolean): ArrayList<CategoryModel> =
    list.filterCategories(type, includeLocked)

// ------------------------------------------------------------------ playback shortcuts

fun Context.playWithCast(view: View?, model: StreamDataModel, categoryId: String?, type: String) {
    StreamLauncher.playWithCast(this, view ?: View(this), model, categoryId, type)
}

fun playGeneralSeries(
    context: Context,
    episode: EpisodeSeasonModel?,
    episodes: ArrayList<EpisodeSeasonModel?>?,
    series: StreamDataModel?
) {
    StreamLauncher.playSeries(context, episode, episodes, series)
}

// ------------------------------------------------------------------ session and store

/** Logs out: clears the login state and the account, then opens the login screen alone. */
fun logoutAndOpenEnter(context: Context?) {
    AppPreferences.editor?.putBoolean("userLogin", false)
    AppPreferences.editor?.apply()
    UserPrefs.clearPrefs()
    clearAllCategoryData()
    @Suppress("NAME_SHADOWING")
    val context = context ?: AppActivity.instance?.applicationContext ?: return
    val intent = Intent(context, LoginActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    context.startActivity(intent)
    if (context is Activity) context.finish()
}

/** Opens this app's page in the store app, else in the browser. */
fun openPlayStoreListing(activity: Activity) {
    val pkg = activity.packageName
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
    } catch (e: ActivityNotFoundException) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        } catch (e2: ActivityNotFoundException) {
            e2.printStackTrace()
        }
    }
}

/** Opens the app's system settings so a refused permission can be granted (request code 200). */
fun showOptionsDialog(activity: Activity) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    try {
        activity.startActivityForResult(intent, 200)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

// ------------------------------------------------------------------ gates

/**
 * Each letter replaced by its position in the alphabet (a = 1 … z = 26); other characters stay.
 */
fun String.alphabetPositionString(): String {
    val sb = StringBuilder()
    for (ch in this.lowercase(Locale.US)) {
        if (ch in 'a'..'z') sb.append(ch - 'a' + 1) else sb.append(ch)
    }
    return sb.toString()
}

/** Playback gate: this is the genuine installed app (AppUtils.isAppInstalled). */
fun isPlumeAppInstalled(): Boolean = app.callback.AppUtils.isAppInstalled()

/** Playback gate of the stream lists and menus: the genuine app, and the remote "isActive" flag on. */
fun isPlaybackAllowed(): Boolean =
    isPlumeAppInstalled() && (AppPreferences.prefs?.getBoolean("isActive", true) ?: true)

/** Gate of the recordings screen: the genuine app, whose package passes the stored check. */
fun isAppValid(): Boolean = app.callback.AppUtils.isAppInstalled() && DialogHelper.isPackageVerified()

/**
 * Gate of the local media player: the genuine app whose licence the client-status server has not
 * switched off ("isActive", written by UserStatusCallback).
 */
fun isAppActivated(): Boolean =
    app.callback.AppUtils.isAppInstalled() && (AppPreferences.prefs?.getBoolean("isActive", true) ?: true)

/**
 * True when the "other applications" row must stay out of the About list: no store app can open
 * a developer listing on this device.
 */
fun shouldShowOtherApps(context: Context): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"))
    return context.packageManager.queryIntentActivities(intent, 0).isEmpty()
}

/**
 * Gate: the servers a login is locked to (base64 entries), read from the string-array resource
 * domain_list. It ships empty: the provider's list is not part of this tree.
 */
fun getDomainList(): List<String> {
    val context = AppActivity.instance?.applicationContext ?: return emptyList()
    return try {
        context.resources.getStringArray(R.array.domain_list).map { it.trim() }.filter { it.isNotEmpty() }
    } catch (e: Exception) {
        emptyList()
    }
}
