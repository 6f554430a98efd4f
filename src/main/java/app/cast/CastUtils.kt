package app.cast

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import app.callbacks.MessageListener
import app.data.UserPrefs
import app.ui.dialog.StreamLauncher
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Sends a stream to the connected Cast device: builds its [MediaInfo] (URL, stream type, content
 * type, title and image) and loads it through [MediaLoadTask], which opens the expanded controls
 * on the first status update. With "isRedirectionCastEnable" the URL's redirects are resolved
 * first, since a receiver may not follow them.
 */
object CastUtils {
    private const val PREFS_NAME = "xtreamplayerPreference_helper"

    /** Cast URL of a stream: live streams use the "cast_live_format" extension (".m3u8" by default). */
    @JvmStatic
    fun getCastUrl(context: Context, streamData: StreamDataModel): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (prefs.getString("login_type", "xtream code api") == "xtream code m3u") {
            return streamData.streamId ?: ""
        }
        if (streamData.streamType != "live") return StreamLauncher.getMovieUrl(streamData)
        val format = prefs.getString("cast_live_format", ".m3u8") ?: ".m3u8"
        val base = UserPrefs.prefs?.getString("url", "") ?: ""
        val user = UserPrefs.prefs?.getString("username", "") ?: ""
        val pass = UserPrefs.prefs?.getString("password", "") ?: ""
        return "${base}live/$user/$pass/${streamData.streamId}$format"
    }

    /** MIME type from the URL's extension; HLS and MPEG-TS for live formats, MP4 otherwise. */
    @JvmStatic
    fun getContentType(url: String): String {
        val path = (Uri.parse(url).path ?: url).lowercase()
        return when {
            path.endsWith(".m3u8") -> "application/x-mpegURL"
            path.endsWith(".ts") -> "video/mp2t"
            path.endsWith(".mkv") -> "video/x-matroska"
            path.endsWith(".webm") -> "video/webm"
            else -> "video/mp4"
        }
    }

    @JvmStatic
    fun buildMediaInfo(url: String, streamData: StreamDataModel): MediaInfo {
        val live = streamData.streamType == "live"
        val metadata = MediaMetadata(if (live) MediaMetadata.MEDIA_TYPE_GENERIC else MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(MediaMetadata.KEY_TITLE, streamData.name ?: "")
        val image = streamData.streamIcon
        if (!image.isNullOrEmpty()) metadata.addImage(WebImage(Uri.parse(image)))
        return MediaInfo.Builder(url)
            .setStreamType(if (live) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(getContentType(url))
            .setMetadata(metadata)
            .build()
    }

    @JvmStatic
    fun playChromecast(
        context: Context,
        view: View,
        streamData: StreamDataModel,
        categoryId: String?,
        type: String,
        castSession: CastSession
    ) {
        val url = getCastUrl(context, streamData)
        if (url.isEmpty()) return
        val load = object : MessageListener {
            override fun onMessage(message: String) {
                val mediaInfo = buildMediaInfo(message, streamData)
                // On the main looper, not view.post: a view that is not attached (a recycled row, a
                // closed menu's anchor) keeps posted tasks until it is attached, so nothing was sent.
                Handler(Looper.getMainLooper()).post(MediaLoadTask(castSession.remoteMediaClient, mediaInfo, context))
            }
        }
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (prefs.getBoolean("isRedirectionCastEnable", false)) {
            try {
                val request = Request.Builder().url(url).build()
                OkHttpClient().newCall(request).enqueue(RedirectResolveCallback(load, url))
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        load.onMessage(url)
    }
}
