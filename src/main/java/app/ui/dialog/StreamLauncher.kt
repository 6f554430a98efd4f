/*
 * Builds Xtream-style playback URLs from the server url, username and password in UserPrefs and
 * the formats in AppPreferences, and launches the matching player activity. The stored url is
 * joined directly to path segments such as "live/", so it is expected to end with a slash.
 * playWithCast is the outer entry point: it sends to Chromecast when a connected cast session
 * exists and otherwise calls playStream. playStream routes live items to playLive and everything
 * else to playMovie. Each player method picks an activity from the configured player name:
 * "Default Player", "Native Player", or any other value, which is treated as an external app.
 */
package app.ui.dialog

import android.content.Context
import app.callback.AppUtils
import android.content.Intent
import android.view.View
import app.cast.CastUtils
import app.data.AppPreferences
import app.data.UserPrefs
import com.google.android.gms.cast.framework.CastContext
import com.zenvizo.xtreamproiptv.activities.ExternalPlayerActivity
import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity
import com.zenvizo.xtreamproiptv.models.EpgListing
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.player.StreamLivePlayerActivity
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity
import com.zenvizo.xtreamproiptv.player.myplayer.activities.IJKLivePlayerActivity
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object StreamLauncher {

    /**
     * For an M3U login the separately stored EPG address is returned as is. Otherwise the server's
     * xmltv.php is used, with the credentials placed in the query string without URL encoding.
     */
    @JvmStatic
    fun getEpgUrl(): String {
        return if (AppUtils.isXtreamM3uLogin())
            AppPreferences.prefs?.getString("epg_url", "") ?: ""
        else
            "${UserPrefs.prefs?.getString("url", "") ?: ""}xmltv.php?username=${UserPrefs.prefs?.getString("username", "") ?: ""}&password=${UserPrefs.prefs?.getString("password", "") ?: ""}"
    }

    /**
     * Only spaces are replaced, and other reserved characters pass through untouched. For example,
     * "a b c" becomes "a%20b%20c".
     */
    @JvmStatic
    fun encodeSpaces(url: String): String {
        val p = Pattern.compile(" ")
        val m = p.matcher(url)
        return m.replaceAll("%20")
    }

    /**
     * An empty live_format selects a path with no "live/" segment and no extension: url +
     * user/pass/id. Any other value gives url + live/user/pass/id + format. For example, ".m3u8"
     * with id 42 gives ".../live/user/pass/42.m3u8".
     */
    @JvmStatic
    fun getLiveUrl(streamId: String?): String {
        val liveFormat = AppPreferences.prefs?.getString("live_format", ".ts") ?: ".ts"
        val url = if (liveFormat.isEmpty()) {
            encodeSpaces("${UserPrefs.prefs?.getString("url", "") ?: ""}${UserPrefs.prefs?.getString("username", "") ?: ""}/${UserPrefs.prefs?.getString("password", "") ?: ""}/$streamId")
        } else {
            encodeSpaces("${UserPrefs.prefs?.getString("url", "") ?: ""}live/${UserPrefs.prefs?.getString("username", "") ?: ""}/${UserPrefs.prefs?.getString("password", "") ?: ""}/$streamId$liveFormat")
        }
        return url
    }

    /**
     * Returns an empty string for a null episode. The file extension defaults to mp4 when the
     * episode has no container extension.
     */
    @JvmStatic
    fun getSeriesUrl(episodeData: EpisodeSeasonModel?): String {
        return episodeData?.let { encodeSpaces("${UserPrefs.prefs?.getString("url", "") ?: ""}series/${UserPrefs.prefs?.getString("username", "") ?: ""}/${UserPrefs.prefs?.getString("password", "") ?: ""}/${it.id}.${it.containerExtension ?: "mp4"}") } ?: ""
    }

    /**
     * Returns an empty string unless both start and end are present. The path carries the
     * programme length in minutes and the start reformatted from "yyyy-MM-dd HH:mm:ss" to
     * "yyyy-MM-dd:HH-mm". For example, a 90-minute slot gives a diff of 5,400,000 ms, which
     * becomes 5400000 / 1000 / 60 = 90.
     */
    @JvmStatic
    fun getTimeshiftUrl(epgData: EpgListing, streamId: String): String {
        if (!epgData.start.isNullOrEmpty() && !epgData.end.isNullOrEmpty()) {
            val inFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            var diff: Long = 0
            try {
                val dateObj: Date = inFormat.parse(epgData.end)!!
                val fromDate: Date = inFormat.parse(epgData.start)!!
                diff = dateObj.time - fromDate.time
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // programme length in minutes
            val duration = diff / 1000 / 60
            val startTime = duration.toString()
            val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            var time: String? = ""
            val df = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)

            try {
                val startDateValue = format1.parse(epgData.start)
                time = df.format(startDateValue)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            var liveFormat = AppPreferences.prefs?.getString("live_format", ".ts") ?: ".ts"
            // Unlike getLiveUrl, an empty format falls back to ".ts" here, so the timeshift path
            // always ends with an extension.
            if (liveFormat.isEmpty()) {
                liveFormat = ".ts"
            }
            return encodeSpaces("${UserPrefs.prefs?.getString("url", "") ?: ""}timeshift/${UserPrefs.prefs?.getString("username", "") ?: ""}/${UserPrefs.prefs?.getString("password", "") ?: ""}/$startTime/$time/$streamId$liveFormat")
        }
        return ""
    }

    /**
     * Returns an empty string for null input. For an "xtream code m3u" login, streamId already
     * holds the playable address and is returned unchanged. An item whose streamType is exactly
     * "live" gets a live URL. Anything else is built as a movie path, with mp4 as the default
     * extension.
     */
    @JvmStatic
    fun getMovieUrl(streamData: StreamDataModel?): String {
        var url = ""
        if (streamData == null) return ""
        
        val loginType = AppPreferences.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
        
        if (loginType == "xtream code m3u") {
            url = streamData.streamId ?: ""
        } else if (streamData.streamType == "live") {
            url = getLiveUrl(streamData.streamId)
        } else {
            val streamId = streamData.streamId
            val streamExt = streamData.containerExtension
            url = encodeSpaces("${UserPrefs.prefs?.getString("url", "") ?: ""}movie/${UserPrefs.prefs?.getString("username", "") ?: ""}/${UserPrefs.prefs?.getString("password", "") ?: ""}/$streamId.${streamExt ?: "mp4"}")
        }
        return url
    }

    /**
     * Only the exact type "live" goes to playLive. "movie" and every other or null type take the
     * movie path.
     */
    @JvmStatic
    fun playStream(context: Context, streamData: StreamDataModel, categoryId: String?, type: String) {
        if (streamData.streamType == "live") {
            playLive(context, streamData, categoryId, type)
        } else if (streamData.streamType == "movie") {
            playMovie(context, streamData, categoryId, type)
        } else {
            playMovie(context, streamData, categoryId, type)
        }
    }

    /**
     * The player name defaults to "Native Player" when unset. Any name other than the two built-in
     * ones is treated as an external app. Any exception thrown while building or starting the
     * intent is printed, and nothing is launched.
     */
    @JvmStatic
    fun playLive(context: Context, streamData: StreamDataModel, categoryId: String?, type: String) {
        try {
            val playerNameLive = AppPreferences.prefs?.getString("live_player_name", "Native Player") ?: "Native Player"

            if (playerNameLive == "Default Player") {
                val intent = Intent(context, IJKLivePlayerActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("category_id", categoryId)
                intent.putExtra("model", streamData)
                val endPart = UserPrefs.prefs?.getString("endpart", "mediaapp") ?: "mediaapp"
                // The activity starts only when the stored "endpart" value is a substring of this
                // literal. The default "mediaapp" passes this check; any other value makes the
                // call return silently.
                if ("com.example.mediaapp".contains(endPart)) {
                    context.startActivity(intent)
                }

            } else if (playerNameLive == "Native Player") {
                // The shared PlayingContent instance gets its type before the activity is started,
                // so it already holds the value when the player opens.
                com.zenvizo.xtreamproiptv.player.PlayingContent.getInstance().type = streamData.streamType
                // playLive is public, so a non-live item reaching this branch is sent to the
                // general StreamPlayerActivity instead of the live player.
                val intent = if (streamData.streamType == "live"){
                    Intent(context, StreamLivePlayerActivity::class.java)
                }else{
                     Intent(context , StreamPlayerActivity::class.java)
                }
                intent.putExtra("type", type)
                intent.putExtra("category_id", categoryId)
                intent.putExtra("model", streamData)
                val endPart = UserPrefs.prefs?.getString("endpart", "mediaapp") ?: "mediaapp"
                if ("com.example.mediaapp".contains(endPart)) {
                    context.startActivity(intent)
                }
            } else {
                val intent = Intent(context, PlayExternalPlayerActivity::class.java)
                // The external app is identified by its stored package name, and its display name
                // travels as app_name.
                val livePlayerPackageName = AppPreferences.prefs?.getString("live_player_package_name", "Native Player") ?: "Native Player"
                intent.putExtra("package_name", livePlayerPackageName)
                val livePlayerName = AppPreferences.prefs?.getString("live_player_name", "Native Player") ?: "Native Player"
                intent.putExtra("app_name", livePlayerName)
                
                val loginType = AppPreferences.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
                // M3U logins pass the raw streamId as the address. Other logins go through
                // getMovieUrl, which yields a live or movie URL depending on streamType.
                if (loginType == "xtream code m3u") {
                    intent.putExtra("url" , streamData.streamId)
                } else {
                    intent.putExtra("url", getMovieUrl(streamData))
                }
                
                val endPart = UserPrefs.prefs?.getString("endpart", "mediaapp") ?: "mediaapp"
                if ("com.example.mediaapp".contains(endPart)) {
                    context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same three-way choice and endpart gate as playLive, but reads the movie_player_*
     * preferences. Its built-in players are MyMoviePlayerActivity and StreamPlayerActivity.
     */
    @JvmStatic
    fun playMovie(context: Context, streamData: StreamDataModel, categoryId: String?, type: String) {
        try {
            val playerNameMovie = AppPreferences.prefs?.getString("movie_player_name", "Native Player") ?: "Native Player"

            if (playerNameMovie == "Default Player") {
                val intent = Intent(context, MyMoviePlayerActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("category_id", categoryId)
                intent.putExtra("model", streamData)
                val endPart = UserPrefs.prefs?.getString("endpart", "mediaapp") ?: "mediaapp"
                if ("com.example.mediaapp".contains(endPart)) {
                    context.startActivity(intent)
                }

            } else if (playerNameMovie == "Native Player") {
                com.zenvizo.xtreamproiptv.player.PlayingContent.getInstance().type = streamData.streamType
                val intent = Intent(context, StreamPlayerActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("category_id", categoryId)
                intent.putExtra("model", streamData)
                val endPart = UserPrefs.prefs?.getString("endpart", "mediaapp") ?: "mediaapp"
                if ("com.example.mediaapp".contains(endPart)) {
                    context.startActivity(intent)
                }
            } else {
                val intent = Intent(context, PlayExternalPlayerActivity::class.java)
                // The package-name key here starts with a capital M, while the name key is
                // lowercase. Preference keys are case-sensitive, so the exact spelling must match
                // wherever the value is written.
                val moviePlayerPackageName = AppPreferences.prefs?.getString("Movie_player_package_name", "Native Player") ?: "Native Player"
                intent.putExtra("package_name", moviePlayerPackageName)
                val moviePlayerName = AppPreferences.prefs?.getString("movie_player_name", "Native Player") ?: "Native Player"
                intent.putExtra("app_name", moviePlayerName)
                
                val loginType = AppPreferences.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"
                if (loginType == "xtream code m3u") {
                    intent.putExtra("url" , streamData.streamId)
                } else {
                    intent.putExtra("url", getMovieUrl(streamData))
                }
                
                val endPart = UserPrefs.prefs?.getString("endpart", "mediaapp") ?: "mediaapp"
                if ("com.example.mediaapp".contains(endPart)) {
                    context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike playLive and playMovie, this method has no endpart gate and no exception handling, so
     * startActivity failures reach the caller. The type extra is fixed to "series", and the
     * episode list is passed along with the selected episode.
     */
    @JvmStatic
    fun playSeries(context: Context, episodeData: EpisodeSeasonModel?, episodelist: java.util.ArrayList<EpisodeSeasonModel?>?, streamData: StreamDataModel?) {
        val playerNameSeries = AppPreferences.prefs?.getString("series_player_name", "Native Player") ?: "Native Player"

        if (playerNameSeries == "Default Player") {
            val intent = Intent(context, MyMoviePlayerActivity::class.java)
            intent.putExtra("model", streamData)
            intent.putExtra("episode_model", episodeData)
            intent.putExtra("type", "series")
            intent.putExtra("episode_list", episodelist)
            context.startActivity(intent)

        } else if (playerNameSeries == "Native Player") {
            com.zenvizo.xtreamproiptv.player.PlayingContent.getInstance().type = "series"
            val intent = Intent(context, StreamPlayerActivity::class.java)
            intent.putExtra("episode_model", episodeData)
            intent.putExtra("model", streamData)
            intent.putExtra("type", "series")
            intent.putExtra("episode_list", episodelist)
            context.startActivity(intent)
        } else {
            val intent = Intent(context, PlayExternalPlayerActivity::class.java)
            val seriesPlayerPackageName = AppPreferences.prefs?.getString("series_player_package_name", "Native Player") ?: "Native Player"
            intent.putExtra("package_name", seriesPlayerPackageName)
            val seriesPlayerName = AppPreferences.prefs?.getString("series_player_name", "Native Player") ?: "Native Player"
            intent.putExtra("app_name", seriesPlayerName)
            // An external player receives an empty URL when episodeData is null, because
            // getSeriesUrl returns "" in that case.
            intent.putExtra("url" , getSeriesUrl(episodeData))
            context.startActivity(intent)
        }
    }

    /**
     * Nothing happens unless AppUtils.isAppInstalled() is true and the isActive preference, which
     * defaults to true, is set. While a VPN is reported active, casting is skipped and the item
     * plays locally.
     */
    @JvmStatic
    fun playWithCast(context: Context, view: View, streamData: StreamDataModel, categoryId: String?, type: String) {
        if (AppUtils.isAppInstalled()) {
            val isActive = AppPreferences.prefs?.getBoolean("isActive", true) ?: true
            if (isActive) {
                if (!AppUtils.isVpnActive(context)) {
                    try {
                        // getSharedInstance can throw when the Cast framework cannot be
                        // initialised. Throwable is caught, so any such failure falls back to
                        // local playback.
                        val castSession = CastContext.getSharedInstance(context).sessionManager.currentCastSession
                        if (castSession != null && castSession.isConnected) {
                            CastUtils.playChromecast(context, view, streamData, categoryId, type, castSession)
                        } else {
                            playStream(context, streamData, categoryId, type)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        playStream(context, streamData, categoryId, type)
                    }
                } else {
                    playStream(context, streamData, categoryId, type)
                }
            }
        }
    }

    /**
     * The URL is passed through as given, without the space encoding or building done by the other
     * methods.
     */
    @JvmStatic
    fun openExternalPlayer(context: Context, urlData: String, playerType: String?) {
        val intent = Intent(context, ExternalPlayerActivity::class.java)
        intent.putExtra("player_type", playerType)
        intent.putExtra("url", urlData)
        context.startActivity(intent)
    }
}
