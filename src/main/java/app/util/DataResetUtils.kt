package app.util

import android.content.Context
import android.content.Intent
import app.data.AppPreferences
import com.zenvizo.xtreamproiptv.activities.AppActivity
import com.zenvizo.xtreamproiptv.activities.SplashActivity

/**
 * Deletes the contents of the app's cache directory (images, HTTP cache, temporary files).
 */
fun deleteCacheFolder() {
    try {
        AppActivity.appContext.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Restarts the app at the splash screen, dropping the current task.
 */
fun reloadApp(context: Context?) {
    val ctx = context ?: AppActivity.appContext
    val intent = Intent(ctx, SplashActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    ctx.startActivity(intent)
}

/**
 * Series rows keep their own stream_id only for M3U logins: there the stream id is the entry's
 * URL and favourites/playlists match series on stream_id (see StreamDatabaseHelper.isStreamSaved).
 * Xtream API logins store the series id in stream_id.
 */
fun keepSeriesStreamId(): Boolean {
    return (AppPreferences.prefs?.getString("login_type", "xtream code api")
        ?: "xtream code api") == "xtream code m3u"
}
