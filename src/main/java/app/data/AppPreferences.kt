package app.data

import android.content.SharedPreferences

/**
 * Holder of the app settings file `xtreamplayerPreference_helper` (login state, user id, sort codes,
 * player choices, display settings). AppActivity assigns [prefs] and [editor] once at start-up;
 * [preferences], [sharedPreferences] and [getPreferences] are the same object under the other names
 * the callers use. While nothing is assigned every read gives its default and every write is dropped.
 */
object AppPreferences {

    @JvmField
    var preferences: SharedPreferences? = null

    @JvmField
    var sharedPreferences: SharedPreferences? = null

    @JvmField
    var editor: SharedPreferences.Editor? = null

    var prefs: SharedPreferences?
        get() = preferences
        set(value) {
            preferences = value
            sharedPreferences = value
        }

    @JvmStatic
    fun getPreferences(): SharedPreferences? = preferences

    @JvmStatic
    fun getEditor(): SharedPreferences.Editor? = editor

    private fun string(key: String, def: String): String = preferences?.getString(key, def) ?: def

    private fun bool(key: String, def: Boolean): Boolean = preferences?.getBoolean(key, def) ?: def

    private fun putString(key: String, value: String) {
        editor?.putString(key, value)
        editor?.apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        editor?.putBoolean(key, value)
        editor?.apply()
    }

    // Theme index chosen in ThemeActivity.
    @JvmStatic
    fun getThemes(): Int = preferences?.getInt("themes", 4) ?: 4

    @JvmStatic
    fun getLanguage(): String = string("language", "en")

    @JvmStatic
    fun getTimeFormat(): String = string("time_format", "hh:mm a")

    // The live stream container format (".ts" or ".m3u8"), backed up as "stream_format".
    @JvmStatic
    fun getStreamFormat(): String = string("live_format", ".ts")

    @JvmStatic
    fun getCatchupPlayerName(): String = string("catchup_player_name", "Native Player")

    @JvmStatic
    fun getCatchupPlayerPackageName(): String = string("catchup_player_package_name", "Native Player")

    @JvmStatic
    fun getSeriesPlayerName(): String = string("series_player_name", "Native Player")

    @JvmStatic
    fun getSeriesPlayerPackageName(): String = string("series_player_package_name", "Native Player")

    @JvmStatic
    fun getLivePlayerName(): String = string("live_player_name", "Native Player")

    @JvmStatic
    fun getLivePlayerPackageName(): String = string("live_player_package_name", "Native Player")

    @JvmStatic
    fun getMoviePlayerName(): String = string("movie_player_name", "Native Player")

    @JvmStatic
    fun getMoviePlayerPackageName(): String = string("Movie_player_package_name", "Native Player")

    @JvmStatic
    fun getEpgTimeShift(): String = string("epg_time_shift", "0")

    @JvmStatic
    fun getSubTitleEnable(): Boolean = bool("subTitleEnable", true)

    @JvmStatic
    fun getAutoPlay(): Boolean = bool("auto_play", true)

    @JvmStatic
    fun getHideAllLiveCat(): Boolean = bool("hideAllLiveCat", true)

    @JvmStatic
    fun getHideAllMovieCat(): Boolean = bool("hideAllMovieCat", true)

    @JvmStatic
    fun getHideAllSeriesCat(): Boolean = bool("hideAllSeriesCat", true)

    @JvmStatic
    fun getHideLiveTv(): Boolean = bool("hideLiveTv", false)

    // Import state: whether each stream type has been loaded, and the counts of the last import.
    @JvmStatic
    fun setLiveLoaded(loaded: Boolean) = putBoolean("liveLoaded", loaded)

    @JvmStatic
    fun isLiveLoaded(): Boolean = bool("liveLoaded", false)

    @JvmStatic
    fun setMovieLoaded(loaded: Boolean) = putBoolean("movieLoaded", loaded)

    @JvmStatic
    fun isMovieLoaded(): Boolean = bool("movieLoaded", false)

    @JvmStatic
    fun setLiveCount(count: String) = putString("liveCount", count)

    @JvmStatic
    fun getLiveCount(): String = string("liveCount", "0")

    @JvmStatic
    fun setMovieCount(count: String) = putString("movieCount", count)

    @JvmStatic
    fun getMovieCount(): String = string("movieCount", "0")

    @JvmStatic
    fun setSeriesCount(count: String) = putString("seriesCount", count)

    @JvmStatic
    fun getSeriesCount(): String = string("seriesCount", "0")

    @JvmStatic
    fun setLiveCategoryCount(count: String) = putString("liveCategoryCount", count)

    @JvmStatic
    fun getLiveCategoryCount(): String = string("liveCategoryCount", "0")

    @JvmStatic
    fun setMovieCategoryCount(count: String) = putString("movieCategoryCount", count)

    @JvmStatic
    fun getMovieCategoryCount(): String = string("movieCategoryCount", "0")
}
